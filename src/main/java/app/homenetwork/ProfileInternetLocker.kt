/*
 * Gives InternetLocker a separate type with no added members, so it can be requested on its own.
 */
package app.homenetwork

interface ProfileInternetLocker : InternetLocker
