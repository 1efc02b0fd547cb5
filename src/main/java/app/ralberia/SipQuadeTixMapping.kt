/*
 * Converts SIP line setup data in both directions between the API model types and the app's
 * telephony and VoIP types, using top-level functions (most of them extensions) with no shared
 * state. Inbound, toNumberCollectionDtos passes each CollectionOfNumbers to toNumberCollectionDto,
 * which hands each nested part (authentication, DDI, number format, numbers, options, view) to its
 * own converter and each enum to a toModel function. Outbound, toSipCollections turns each
 * PhoneAccount into a CollectionOfNumbers the same way, using the toSip enum functions. Nullable
 * parts are passed on with safe calls, so a missing part stays null instead of getting a default.
 * Each enum converter is a when expression with no else branch, so adding a constant to a source
 * enum stops the build until that converter gets a branch for it.
 */
package app.ralberia

import de.zalriza.efa.api.models.pelririo.CollectionOfNumbers
import de.zalriza.efa.api.models.pelririo.CollectionOfNumbersDdi
import de.zalriza.efa.api.models.pelririo.ExtensionItem
import de.zalriza.efa.api.models.pelririo.NumberItem
import de.zalriza.efa.api.models.pelririo.SipAuthentication
import de.zalriza.efa.api.models.pelririo.SipNumberFormat
import de.zalriza.efa.api.models.pelririo.SipOptions
import de.zalriza.efa.api.models.pelririo.SipView
import app.telephony.model.CallInfo
import app.telephony.model.Credentials
import app.telephony.model.DialingConfig
import app.telephony.model.DialingConfig.CountryPrefixMode
import app.telephony.model.DialingConfig.LocalPrefixMode
import app.telephony.model.LineType
import app.telephony.model.NumberEntry
import app.telephony.model.PhoneAccount
import app.telephony.model.PhoneNumber2
import app.telephony.model.TelephonyConfig
import app.telephony.model.TelephonyConfig.AnonymousCallMode
import app.telephony.model.TelephonyConfig.CallerIdMode
import app.telephony.model.TelephonyConfig.DtmfMode
import app.telephony.model.TelephonyConfig.IpVersion
import app.telephony.model.TelephonyConfig.MediaEncryption
import app.telephony.model.TelephonyConfig.NetworkScope
import app.telephony.model.TelephonyConfig.ProtocolVersion
import app.telephony.model.ViewModel
import app.voip.numbers.AuthCredentials
import app.voip.numbers.CollectionOfNumbers2
import app.voip.numbers.CollectionOfNumbersDdi2
import app.voip.numbers.ExtensionItem2
import app.voip.numbers.NumberItem2
import app.voip.numbers.SipNumberFormat as SipNumberFormat2
import app.voip.numbers.SipOptions as SipOptions2
import app.voip.numbers.SipView as SipView2

// Conversions between the initial box setup API models and the app's telephony and VoIP models.
fun TelephonyConfig.toSipOptions(): SipOptions = SipOptions(
    useEncryption = isEchoCancelEnabled,
    clir = callerIdMode?.toSipClir(),
    cryptoAvpMode = mediaEncryption?.toSipCryptoAvpMode(),
    ddiType = anonymousMode?.toSipDdiType(),
    dtmf = dtmfMode?.toSipDtmf(),
    useSrtp = isSessionTimerEnabled,
    useRegisterFetch = isRegistrationEnabled,
    packetSize = protocolVersion?.toSipPacketSize(),
    preferredContact = ipVersion?.toSipPreferredContact(),
    useG726rfc3551 = isCompressionEnabled,
    transportProtocol = transport?.toSipTransportProtocol(),
    useUserCcbs = isStunEnabled,
    isAuthNameNeeded = isDtlsEnabled,
    routeAlwaysOverInternet = isVoicemailEnabled,
    addAreaCode = isIceEnabled,
    isMwiSupported = isMwiEnabled,
    useCallDeflection = isCallWaiting,
    voipOverMobile = networkScope?.toSipVoipOverMobile()
)

/**
 * Copies seventeen view fields one for one into the API field of the same name, with no check or
 * default, so a null value arrives as null; toViewDto copies the same seventeen fields inbound and
 * should change together with this.
 */
fun ViewModel.toSipView(): SipView = SipView(
    number = this.number,
    nameOfNumber = this.nameOfNumber,
    titleOfNumber = this.titleOfNumber,
    baseNumber = this.baseNumber,
    authName = this.authName,
    username = this.username,
    password = this.password,
    extension = this.extension,
    subExtension = this.subExtension,
    length = this.length,
    prefix = this.prefix,
    areaCode = this.areaCode,
    suffix = this.suffix,
    registrar = this.registrar,
    internalNumber = this.internalNumber,
    proxy = this.proxy,
    stun = this.stun
)

/**
 * Keeps order and count: three collections give three DTOs in the same order, and an empty list
 * gives an empty list.
 */
fun List<CollectionOfNumbers>.toNumberCollectionDtos(): List<CollectionOfNumbers2> =
    this.map { it.toNumberCollectionDto() }

/**
 * Used by toNumberCollectionDto for connectionType; toSipConnectionType holds the same four pairs
 * in reverse, so SIP stays SIP on a round trip.
 */
fun CollectionOfNumbers.ConnectionType.toModelConnectionType(): LineType = when (this) {
    CollectionOfNumbers.ConnectionType.SIP -> LineType.SIP
    CollectionOfNumbers.ConnectionType.POTS -> LineType.POTS
    CollectionOfNumbers.ConnectionType.ISDN -> LineType.ISDN
    CollectionOfNumbers.ConnectionType.MOBILE -> LineType.MOBILE
}

/**
 * Used by toNumberDto for each number's state; toNumberItemState is the reverse, so REGISTERED
 * maps to REGISTERED both ways.
 */
fun NumberItem.State.toModelNumberState(): PhoneNumber2.RegistrationState = when (this) {
    NumberItem.State.REGISTERED -> PhoneNumber2.RegistrationState.REGISTERED
    NumberItem.State.DISABLED -> PhoneNumber2.RegistrationState.DISABLED
    NumberItem.State.FAILED -> PhoneNumber2.RegistrationState.FAILED
}

/**
 * Used by toNumberFormatDto; toSipAreaCode holds the same three pairs in reverse.
 */
fun SipNumberFormat.AreaCode.toModelAreaCode(): LocalPrefixMode = when (this) {
    SipNumberFormat.AreaCode.NO -> LocalPrefixMode.NO
    SipNumberFormat.AreaCode.WITHOUT_PREFIX -> LocalPrefixMode.WITHOUT_PREFIX
    SipNumberFormat.AreaCode.WITH_PREFIX -> LocalPrefixMode.WITH_PREFIX
}

/**
 * Country code counterpart of toModelAreaCode, reversed by toSipCountryCode.
 */
fun SipNumberFormat.CountryCode.toModelCountryCode(): CountryPrefixMode = when (this) {
    SipNumberFormat.CountryCode.NO -> CountryPrefixMode.NO
    SipNumberFormat.CountryCode.WITHOUT_PREFIX -> CountryPrefixMode.WITHOUT_PREFIX
    SipNumberFormat.CountryCode.WITH_PREFIX -> CountryPrefixMode.WITH_PREFIX
}

/**
 * Pairs the nine caller ID constants by identical names; toSipClir holds the same nine pairs in
 * reverse, so both need a branch for any new mode.
 */
fun SipOptions.Clir.toModelClir(): CallerIdMode = when (this) {
    SipOptions.Clir.DEACTIVATED -> CallerIdMode.DEACTIVATED
    SipOptions.Clir.DISPLAY -> CallerIdMode.DISPLAY
    SipOptions.Clir.DISPLAY_USERNAME -> CallerIdMode.DISPLAY_USERNAME
    SipOptions.Clir.STAR31 -> CallerIdMode.STAR31
    SipOptions.Clir.STAR31_STAR -> CallerIdMode.STAR31_STAR
    SipOptions.Clir.RFC33223_HEADER -> CallerIdMode.RFC33223_HEADER
    SipOptions.Clir.RFC3325_ID -> CallerIdMode.RFC3325_ID
    SipOptions.Clir.RFC3323_ID -> CallerIdMode.RFC3323_ID
    SipOptions.Clir.STAR67_STAR -> CallerIdMode.STAR67_STAR
}

/**
 * Three media encryption modes matched by name; reversed by toSipCryptoAvpMode.
 */
fun SipOptions.CryptoAvpMode.toModelCryptoAvpMode(): MediaEncryption = when (this) {
    SipOptions.CryptoAvpMode.AVP -> MediaEncryption.AVP
    SipOptions.CryptoAvpMode.AVP_AND_SAVP -> MediaEncryption.AVP_AND_SAVP
    SipOptions.CryptoAvpMode.SAVP -> MediaEncryption.SAVP
}

/**
 * Five constants matched by name from DdiType to AnonymousCallMode; toSipDdiType holds the same
 * five in reverse.
 */
fun SipOptions.DdiType.toModelDdiType(): AnonymousCallMode = when (this) {
    SipOptions.DdiType.DEACTIVATED -> AnonymousCallMode.DEACTIVATED
    SipOptions.DdiType.NUMBER_DISPLAY -> AnonymousCallMode.NUMBER_DISPLAY
    SipOptions.DdiType.NUMBER_USERNAME -> AnonymousCallMode.NUMBER_USERNAME
    SipOptions.DdiType.NUMBER_DISPLAY_USERNAME -> AnonymousCallMode.NUMBER_DISPLAY_USERNAME
    SipOptions.DdiType.NUMBER_PREFERRED_IDENTITY -> AnonymousCallMode.NUMBER_PREFERRED_IDENTITY
}

/**
 * Four DTMF modes matched by name; reversed by toSipDtmf.
 */
fun SipOptions.Dtmf.toModelDtmf(): DtmfMode = when (this) {
    SipOptions.Dtmf.AUTOMATIC -> DtmfMode.AUTOMATIC
    SipOptions.Dtmf.INBAND -> DtmfMode.INBAND
    SipOptions.Dtmf.INFO_RTP_INBAND -> DtmfMode.INFO_RTP_INBAND
    SipOptions.Dtmf.RTP_INBAND -> DtmfMode.RTP_INBAND
}

/**
 * Pairs the two constants by name, so PacketSize._30 becomes ProtocolVersion._30; toSipPacketSize
 * is the reverse.
 */
fun SipOptions.PacketSize.toModelPacketSize(): ProtocolVersion = when (this) {
    SipOptions.PacketSize._20 -> ProtocolVersion._20
    SipOptions.PacketSize._30 -> ProtocolVersion._30
}

/**
 * Four contact address choices matched by name; reversed by toSipPreferredContact.
 */
fun SipOptions.PreferredContact.toModelPreferredContact(): IpVersion = when (this) {
    SipOptions.PreferredContact.IPV6 -> IpVersion.IPV6
    SipOptions.PreferredContact.IPV4 -> IpVersion.IPV4
    SipOptions.PreferredContact.BOTH_PREF_IPV6 -> IpVersion.BOTH_PREF_IPV6
    SipOptions.PreferredContact.BOTH_PREF_IPV4 -> IpVersion.BOTH_PREF_IPV4
}

/**
 * The target is written with its owner, TelephonyConfig.TransportProtocol, because the API enum of
 * the same simple name is also in scope here; toSipTransportProtocol is the reverse.
 */
fun SipOptions.TransportProtocol.toModelTransportProtocol(): TelephonyConfig.TransportProtocol =
    when (this) {
        SipOptions.TransportProtocol.AUTOMATIC -> TelephonyConfig.TransportProtocol.AUTOMATIC
        SipOptions.TransportProtocol.UDP -> TelephonyConfig.TransportProtocol.UDP
        SipOptions.TransportProtocol.TCP -> TelephonyConfig.TransportProtocol.TCP
        SipOptions.TransportProtocol.TLS -> TelephonyConfig.TransportProtocol.TLS
    }

/**
 * Three network scopes matched by name; reversed by toSipVoipOverMobile.
 */
fun SipOptions.VoipOverMobile.toModelVoipOverMobile(): NetworkScope = when (this) {
    SipOptions.VoipOverMobile.MOBILE_ONLY -> NetworkScope.MOBILE_ONLY
    SipOptions.VoipOverMobile.WAN_ONLY -> NetworkScope.WAN_ONLY
    SipOptions.VoipOverMobile.BOTH -> NetworkScope.BOTH
}

/**
 * Unlike toNumberCollectionDtos, this takes the list as a parameter; each PhoneAccount goes
 * through toCollectionOfNumbers, and order and count are kept.
 */
fun toSipCollections(list: List<PhoneAccount>): List<CollectionOfNumbers> =
    list.map { it.toCollectionOfNumbers() }

/**
 * UID is passed by position and binds to the first constructor parameter of CollectionOfNumbers2;
 * the rest are named. Each nested part is converted only when present, so a collection whose
 * options is null yields a DTO with null options, while its other parts are still converted. The
 * numbers list uses map, so a null list stays null and every element is converted.
 */
fun CollectionOfNumbers.toNumberCollectionDto(): CollectionOfNumbers2 = CollectionOfNumbers2(
    this.UID,
    connectionType = this.connectionType?.toModelConnectionType(),
    isSingleNumber = this.isSingleNumber,
    providerId = this.providerId,
    name = this.name,
    startRegistration = this.startRegistration,
    readOnly = this.readOnly,
    authentication = this.authentication?.toAuthenticationDto(),
    ddi = this.ddi?.toDdiDto(),
    numberFormat = this.numberFormat?.toNumberFormatDto(),
    numbers = this.numbers?.map { it.toNumberDto() },
    options = this.options?.toOptionsDto(),
    view = this.view?.toViewDto(),
    isProviderUsedForInternetAccess = this.isProviderUsedForInternetAccess
)

/**
 * The base number goes through toNumberDto, and the reception entry and every extension go through
 * toExtensionDto, so DDI items are converted exactly like top-level ones; length is copied as is.
 */
fun CollectionOfNumbersDdi.toDdiDto() = CollectionOfNumbersDdi2(
    baseNumber = this.baseNumber?.toNumberDto(),
    reception = this.reception?.toExtensionDto(),
    length = this.length,
    extensions = this.extensions?.map { it.toExtensionDto() }
)

/**
 * UID and extension are positional and bind by ExtensionItem2's constructor order, so reordering
 * its parameters changes where these values land; internalNumber is named and does not depend on
 * order.
 */
fun ExtensionItem.toExtensionDto() = ExtensionItem2(
    this.UID,
    this.extension,
    internalNumber = this.internalNumber
)

/**
 * Only state needs a converter, toModelNumberState; areaCode and suffix land in the parameters
 * named areaCodeValue and suffixValue, and all other values are copied.
 */
fun NumberItem.toNumberDto() = NumberItem2(
    this.UID,
    displayNumber = this.displayNumber,
    isReadOnly = this.isReadOnly,
    prefix = this.prefix,
    areaCodeValue = this.areaCode,
    number = this.number,
    internalNumber = this.internalNumber,
    suffixValue = this.suffix,
    callingPartySelection = this.callingPartySelection,
    name = this.name,
    state = this.state?.toModelNumberState()
)

/**
 * Mixes positional and named arguments, so username, usernamePrefix and authName bind by
 * AuthCredentials' constructor order. The named password between positional ones compiles only
 * while password is that constructor's third parameter.
 */
fun SipAuthentication.toAuthenticationDto() = AuthCredentials(
    this.username,
    this.usernamePrefix,
    password = this.password,
    this.authName,
    registrarValue = this.registrar,
    proxyValue = this.proxy,
    stun = this.stun,
    email = this.email
)

/**
 * All ten arguments are positional, so they bind purely by SipNumberFormat2's parameter order; the
 * two enums go through toModelCountryCode and toModelAreaCode, and labels, suffix and flags are
 * copied.
 */
fun SipNumberFormat.toNumberFormatDto() = SipNumberFormat2(
    this.countryCode?.toModelCountryCode(),
    this.labelForCountryCode,
    this.areaCode?.toModelAreaCode(),
    this.labelForAreaCode,
    this.suffix,
    this.useClip,
    this.useSpecialNumberRule,
    this.useEmergencyRule,
    this.useInternationalCode,
    this.useInternationalNumber
)

/**
 * Eight enum fields go through their toModel converter, each staying null when unset; the Boolean
 * flags are copied as they are.
 */
fun SipOptions.toOptionsDto() = SipOptions2(
    preferredContact = this.preferredContact?.toModelPreferredContact(),
    useEncryption = this.useEncryption,
    routeAlwaysOverInternet = this.routeAlwaysOverInternet,
    addAreaCode = this.addAreaCode,
    useUserCcbs = this.useUserCcbs,
    isAuthNameNeeded = this.isAuthNameNeeded,
    dtmf = this.dtmf?.toModelDtmf(),
    clir = this.clir?.toModelClir(),
    ddiType = this.ddiType?.toModelDdiType(),
    packetSize = this.packetSize?.toModelPacketSize(),
    transportProtocol = this.transportProtocol?.toModelTransportProtocol(),
    useSrtp = this.useSrtp,
    useRegisterFetch = this.useRegisterFetch,
    cryptoAvpMode = this.cryptoAvpMode?.toModelCryptoAvpMode(),
    voipOverMobile = this.voipOverMobile?.toModelVoipOverMobile(),
    isMwiSupported = this.isMwiSupported,
    useG726rfc3551 = this.useG726rfc3551,
    useCallDeflection = this.useCallDeflection
)

/**
 * Inbound twin of toSipView, with the same seventeen fields copied by name; adding a view field
 * means updating both.
 */
fun SipView.toViewDto() = SipView2(
    number = this.number,
    nameOfNumber = this.nameOfNumber,
    titleOfNumber = this.titleOfNumber,
    baseNumber = this.baseNumber,
    authName = this.authName,
    username = this.username,
    password = this.password,
    extension = this.extension,
    subExtension = this.subExtension,
    length = this.length,
    prefix = this.prefix,
    areaCode = this.areaCode,
    suffix = this.suffix,
    registrar = this.registrar,
    internalNumber = this.internalNumber,
    proxy = this.proxy,
    stun = this.stun
)

/**
 * Inverse of toModelConnectionType; used by toCollectionOfNumbers for the account's line type.
 */
fun LineType.toSipConnectionType(): CollectionOfNumbers.ConnectionType = when (this) {
    LineType.SIP -> CollectionOfNumbers.ConnectionType.SIP
    LineType.POTS -> CollectionOfNumbers.ConnectionType.POTS
    LineType.ISDN -> CollectionOfNumbers.ConnectionType.ISDN
    LineType.MOBILE -> CollectionOfNumbers.ConnectionType.MOBILE
}

/**
 * sipUsername is passed by position into CollectionOfNumbers' first parameter. Each nested part is
 * converted only when present. The numbers list uses mapNotNull, so an account with numbers [a,
 * null, b] yields two NumberItems, while a null list stays null.
 */
fun PhoneAccount.toCollectionOfNumbers(): CollectionOfNumbers = CollectionOfNumbers(
    this.sipUsername,
    connectionType = this.lineType?.toSipConnectionType(),
    isSingleNumber = this.isOutbound,
    authentication = this.credentials?.toSipAuthentication(),
    view = this.view?.toSipView(),
    ddi = this.callInfo?.toCollectionOfNumbersDdi(),
    options = this.telephonyConfig?.toSipOptions(),
    numberFormat = this.dialingConfig?.toSipNumberFormat(),
    name = this.name,
    startRegistration = this.isRegistered,
    readOnly = this.isActive,
    numbers = this.numbers?.mapNotNull { it?.toNumberItem() },
    providerId = this.displayNumber,
    isProviderUsedForInternetAccess = this.isDefault
)

/**
 * Null entries in numberEntries are dropped by mapNotNull, so [e1, null] gives one ExtensionItem;
 * the base number and reception entry are converted only when set, and length is copied.
 */
fun CallInfo.toCollectionOfNumbersDdi(): CollectionOfNumbersDdi =
    CollectionOfNumbersDdi(
        baseNumber = this.phoneNumber?.toNumberItem(),
        reception = this.numberEntry?.toExtensionItem(),
        length = this.length,
        extensions = this.numberEntries?.mapNotNull { it?.toExtensionItem() }
    )

/**
 * displayName is positional and fills ExtensionItem's first parameter; uri fills extension and
 * phoneNumberString fills internalNumber.
 */
fun NumberEntry.toExtensionItem(): ExtensionItem = ExtensionItem(
    this.displayName,
    internalNumber = this.phoneNumberString,
    extension = this.uri
)

/**
 * Reverse of toModelNumberState; used by toNumberItem for the number's state.
 */
fun PhoneNumber2.RegistrationState.toNumberItemState(): NumberItem.State = when (this) {
    PhoneNumber2.RegistrationState.REGISTERED -> NumberItem.State.REGISTERED
    PhoneNumber2.RegistrationState.DISABLED -> NumberItem.State.DISABLED
    PhoneNumber2.RegistrationState.FAILED -> NumberItem.State.FAILED
}

/**
 * Values are paired by the names written here, not by similar names: UID comes from localNumber,
 * areaCode from formatted, internalNumber from countryCode, callingPartySelection from suffix, and
 * suffix from areaCode. Any change has to keep this pairing in step with toNumberDto.
 */
fun PhoneNumber2.toNumberItem(): NumberItem = NumberItem(
    number = this.number,
    UID = this.localNumber,
    areaCode = this.formatted,
    internalNumber = this.countryCode,
    displayNumber = this.displayLabel,
    prefix = this.prefix,
    isReadOnly = this.isReadOnly,
    name = this.name,
    state = this.state?.toNumberItemState(),
    callingPartySelection = this.suffix,
    suffix = this.areaCode
)

/**
 * Each API field is filled from the Credentials member that AuthCredentials serves it from, so
 * toAuthenticationDto and this carry every field back to where it came from.
 */
fun Credentials.toSipAuthentication() = SipAuthentication(
    username = this.registrar,
    usernamePrefix = this.outboundProxy,
    password = this.password,
    authName = this.realm,
    registrar = this.domain,
    proxy = this.authId,
    stun = this.proxy,
    email = this.user
)

/**
 * Reverse of toModelAreaCode; used by toSipNumberFormat for localPrefixMode.
 */
fun LocalPrefixMode.toSipAreaCode(): SipNumberFormat.AreaCode = when (this) {
    LocalPrefixMode.NO -> SipNumberFormat.AreaCode.NO
    LocalPrefixMode.WITHOUT_PREFIX -> SipNumberFormat.AreaCode.WITHOUT_PREFIX
    LocalPrefixMode.WITH_PREFIX -> SipNumberFormat.AreaCode.WITH_PREFIX
}

/**
 * Reverse of toModelCountryCode; used by toSipNumberFormat for countryPrefixMode.
 */
fun CountryPrefixMode.toSipCountryCode(): SipNumberFormat.CountryCode = when (this) {
    CountryPrefixMode.NO -> SipNumberFormat.CountryCode.NO
    CountryPrefixMode.WITHOUT_PREFIX -> SipNumberFormat.CountryCode.WITHOUT_PREFIX
    CountryPrefixMode.WITH_PREFIX -> SipNumberFormat.CountryCode.WITH_PREFIX
}

/**
 * Fills the ten format fields from the DialingConfig members named here. Only the two prefix modes
 * need converters, and each becomes null when its mode is unset.
 */
fun DialingConfig.toSipNumberFormat(): SipNumberFormat = SipNumberFormat(
    countryCode = this.countryPrefixMode?.toSipCountryCode(),
    labelForCountryCode = this.dialPrefix,
    areaCode = this.localPrefixMode?.toSipAreaCode(),
    labelForAreaCode = this.areaPrefix,
    suffix = this.countryPrefix,
    useClip = this.isLocalAreaCode,
    useSpecialNumberRule = this.isDialPlanEnabled,
    useEmergencyRule = this.isEmergency,
    useInternationalCode = this.isAutoDial,
    useInternationalNumber = this.isAreaCodeRequired
)

/**
 * Reverse of toModelClir, with the same nine pairs; used by toSipOptions for callerIdMode.
 */
fun CallerIdMode.toSipClir(): SipOptions.Clir = when (this) {
    CallerIdMode.DEACTIVATED -> SipOptions.Clir.DEACTIVATED
    CallerIdMode.DISPLAY -> SipOptions.Clir.DISPLAY
    CallerIdMode.DISPLAY_USERNAME -> SipOptions.Clir.DISPLAY_USERNAME
    CallerIdMode.STAR31 -> SipOptions.Clir.STAR31
    CallerIdMode.STAR31_STAR -> SipOptions.Clir.STAR31_STAR
    CallerIdMode.RFC33223_HEADER -> SipOptions.Clir.RFC33223_HEADER
    CallerIdMode.RFC3325_ID -> SipOptions.Clir.RFC3325_ID
    CallerIdMode.RFC3323_ID -> SipOptions.Clir.RFC3323_ID
    CallerIdMode.STAR67_STAR -> SipOptions.Clir.STAR67_STAR
}

/**
 * Reverse of toModelCryptoAvpMode; used by toSipOptions for mediaEncryption.
 */
fun MediaEncryption.toSipCryptoAvpMode(): SipOptions.CryptoAvpMode = when (this) {
    MediaEncryption.AVP -> SipOptions.CryptoAvpMode.AVP
    MediaEncryption.AVP_AND_SAVP -> SipOptions.CryptoAvpMode.AVP_AND_SAVP
    MediaEncryption.SAVP -> SipOptions.CryptoAvpMode.SAVP
}

/**
 * Reverse of toModelDdiType; used by toSipOptions for anonymousMode.
 */
fun AnonymousCallMode.toSipDdiType(): SipOptions.DdiType = when (this) {
    AnonymousCallMode.DEACTIVATED -> SipOptions.DdiType.DEACTIVATED
    AnonymousCallMode.NUMBER_DISPLAY -> SipOptions.DdiType.NUMBER_DISPLAY
    AnonymousCallMode.NUMBER_USERNAME -> SipOptions.DdiType.NUMBER_USERNAME
    AnonymousCallMode.NUMBER_DISPLAY_USERNAME -> SipOptions.DdiType.NUMBER_DISPLAY_USERNAME
    AnonymousCallMode.NUMBER_PREFERRED_IDENTITY -> SipOptions.DdiType.NUMBER_PREFERRED_IDENTITY
}

/**
 * Reverse of toModelDtmf; used by toSipOptions for dtmfMode.
 */
fun DtmfMode.toSipDtmf(): SipOptions.Dtmf = when (this) {
    DtmfMode.AUTOMATIC -> SipOptions.Dtmf.AUTOMATIC
    DtmfMode.INBAND -> SipOptions.Dtmf.INBAND
    DtmfMode.INFO_RTP_INBAND -> SipOptions.Dtmf.INFO_RTP_INBAND
    DtmfMode.RTP_INBAND -> SipOptions.Dtmf.RTP_INBAND
}

/**
 * Reverse of toModelPacketSize; used by toSipOptions for protocolVersion, so ProtocolVersion._20
 * becomes PacketSize._20.
 */
fun ProtocolVersion.toSipPacketSize(): SipOptions.PacketSize = when (this) {
    ProtocolVersion._20 -> SipOptions.PacketSize._20
    ProtocolVersion._30 -> SipOptions.PacketSize._30
}

/**
 * Reverse of toModelPreferredContact; used by toSipOptions for ipVersion.
 */
fun IpVersion.toSipPreferredContact(): SipOptions.PreferredContact = when (this) {
    IpVersion.IPV6 -> SipOptions.PreferredContact.IPV6
    IpVersion.IPV4 -> SipOptions.PreferredContact.IPV4
    IpVersion.BOTH_PREF_IPV6 -> SipOptions.PreferredContact.BOTH_PREF_IPV6
    IpVersion.BOTH_PREF_IPV4 -> SipOptions.PreferredContact.BOTH_PREF_IPV4
}

/**
 * Reverse of toModelTransportProtocol; used by toSipOptions for transport, with both enums written
 * in full because they share a simple name.
 */
fun TelephonyConfig.TransportProtocol.toSipTransportProtocol(): SipOptions.TransportProtocol =
    when (this) {
        TelephonyConfig.TransportProtocol.AUTOMATIC -> SipOptions.TransportProtocol.AUTOMATIC
        TelephonyConfig.TransportProtocol.UDP -> SipOptions.TransportProtocol.UDP
        TelephonyConfig.TransportProtocol.TCP -> SipOptions.TransportProtocol.TCP
        TelephonyConfig.TransportProtocol.TLS -> SipOptions.TransportProtocol.TLS
    }

/**
 * Reverse of toModelVoipOverMobile; used by toSipOptions for networkScope, so BOTH stays BOTH on a
 * round trip.
 */
fun NetworkScope.toSipVoipOverMobile(): SipOptions.VoipOverMobile = when (this) {
    NetworkScope.MOBILE_ONLY -> SipOptions.VoipOverMobile.MOBILE_ONLY
    NetworkScope.WAN_ONLY -> SipOptions.VoipOverMobile.WAN_ONLY
    NetworkScope.BOTH -> SipOptions.VoipOverMobile.BOTH
}
