/*
 * Declares a class whose only member is an empty companion object.
 */
package app.setup.datasource

class DataSourceHolder {

    companion object
}
