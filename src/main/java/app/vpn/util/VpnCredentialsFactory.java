/*
 * Builds a VpnCredentials value for an IPsec connection from an AppRegistrationInfoResponse. The
 * identifier is made from the current time and the product code through the identifier spec. The
 * pre-shared key, XAuth user name and XAuth password each come from ModeResolver.resolve with
 * their own spec. Missing or empty results are only logged and not rejected, so the returned
 * credentials may hold null or empty fields.
 */
package app.vpn.util;

import core.LocaleInfo;
import logging.Logger;

import de.zalriza.efa.api.models.appregistration.AppRegistrationInfoResponse;
import de.zalriza.efa.api.models.vpn.VpnCredentials;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import helpers.ModeResolver;
import de.zalriza.android.fundamentals.utils.StringUtils;

public class VpnCredentialsFactory {

    /**
     * This creates credentials for ipsec VPN from a specific {@link AppRegistrationInfoResponse}.
     */
    public static VpnCredentials createVpnCredentials(final String type, final String productCode,
                                                         final AppRegistrationInfoResponse spec,
                                                         final boolean forceNumeric, final Logger logger) {
        String identifier = generateIdentifier(spec.getIdentifierSpec(), productCode);
        // All three secrets use the same resolve flags; only the spec passed differs.
        final String pin = ModeResolver.resolve(false, true, spec.getPreSharedKeySpec());
        final String xAuthUser = ModeResolver.resolve(false, true, spec.getXAuthUsernameSpec());
        final String xAuthPassword = ModeResolver.resolve(false, true, spec.getXAuthPwSpec());

        // Each spec's toString is called, so a null spec throws NullPointerException here at the
        // latest.
        logger.debug("VPN IdentifierSpec: " + spec.getIdentifierSpec().toString());
        logger.debug("VPN PreSharedKeySpec: " + spec.getPreSharedKeySpec().toString());
        logger.debug("VPN XAuthPwSpec: " + spec.getXAuthPwSpec().toString());
        logger.debug("VPN XAuthUsernameSpec: " + spec.getXAuthUsernameSpec().toString());

        if (StringUtils.isNullOrEmpty(identifier) || StringUtils.isNullOrEmpty(pin) ||
                StringUtils.isNullOrEmpty(xAuthPassword) || StringUtils.isNullOrEmpty(xAuthUser)) {
            logger.debug("VPN ipSec credentials empty or null");
        }
        return new VpnCredentials(type, identifier, pin, xAuthUser, xAuthPassword, forceNumeric);
    }

    /**
     * Applies the spec to the current timestamp followed by the given name.
     */
    static String generateIdentifier(final LocaleInfo localeInfo, final String applicationName) {
        // The pattern puts milliseconds first and the year last, giving 17 digits in the default
        // time zone; Locale.US keeps the digits ASCII.
        String timestamp = new SimpleDateFormat("SSSssmmHHddMMyyyy", Locale.US)
                .format(new Date(System.currentTimeMillis()));
        // Two calls in the same millisecond with the same name give the same input string.
        return localeInfo.apply(timestamp + applicationName, '0');
    }
}
