/*
 * Holds a fixed set of Jetpack Compose Color constants in a singleton object, so UI code can refer
 * to one shared value instead of repeating literal numbers. Each value is a packed 32-bit ARGB
 * number: the top byte is alpha and the lower three bytes are red, green and blue. Many entries
 * share the same RGB bytes and differ only in alpha, which gives translucent steps of one base
 * colour. The object has no state beyond these values, which are set once when the object is first
 * used.
 */
package app.ui.color

import androidx.compose.ui.graphics.Color

object ColorPalette {

    /**
     * Values above Int.MAX_VALUE (2147483647) need the L suffix and go to the Color(Long)
     * overload, which reads the low 32 bits as ARGB. Consecutive values in this group differ by
     * exact multiples of 2^24, so only the alpha byte changes. For example, 4282336844 minus
     * 3124708940 is 69 times 16777216.
     */
    val colorFF3F464C=Color(4282336844L)
    val colorBA3F464C=Color(3124708940L)
    /**
     * This value fits in a signed Int, so it has no L suffix and calls the Color(Int) overload,
     * which reads the same ARGB layout as the Long overload.
     */
    val color733F464C=Color(1933526604)
    val color4C3F464C=Color(1279215180)
    val color333F464C=Color(859784780)
    val color143F464C=Color(339691084)
    val color0C3F464C=Color(205473356)
    val color073F464C=Color(121587276)
    val colorFF73787C=Color(4285757564L)

    val colorFFA8ACAE=Color(4289244334L)
    val colorFFC5C7C9=Color(4291151817L)
    val colorFFD9DADB=Color(4292467419L)
    val colorFFF0F1F1=Color(4293980657L)
    val colorFFF5F6F6=Color(4294309622L)
    val colorFFF9F9F9=Color(4294572537L)
    val colorFF5A9216=Color(4284125718L)
    val colorFF87C63F=Color(4287088191L)

    val colorCC87C63F=Color(3431450175L)
    val color9987C63F=Color(2575812159L)
    val color6687C63F=Color(1720174143)
    val color4C87C63F=Color(1283966527)
    val color3387C63F=Color(864536127)
    val color1987C63F=Color(428328511)
    val colorFF9FD165=Color(4288663909L)
    val colorFFB7DD8C=Color(4290239884L)


    val colorFFCFE8B2=Color(4291815602L)
    val colorFFDBEDC5=Color(4292603333L)
    val colorFFE7F4D9=Color(4293391577L)
    val colorFFF3F9EB=Color(4294179307L)
    val colorFF940006=Color(4287889414L)
    val colorFFCC0000=Color(4291559424L)
    val colorB3CC0000=Color(3016491008L)
    val color80CC0000=Color(2160852992L)



    val color33CC0000=Color(869007360)
    val color19CC0000=Color(432799744)
    val color0DCC0000=Color(231473152)
    val colorFFDB4C4C=Color(4292561996L)
    val colorFFE57F7F=Color(4293230463L)
    val colorFFF5CCCC=Color(4294298828L)
    val colorFFF9E5E5=Color(4294567397L)
    val colorFFFCF2F2=Color(4294767346L)


    val colorFF004482=Color(4278207618L)
    val color4C004482=Color(1275085954)
    val color33004482=Color(855655554)
    val color19004482=Color(419447938)
    val color0D004482=Color(218121346)
    val colorFFCCDAE6=Color(4291615462L)
    val colorFFE5ECF2=Color(4293258482L)
    val colorFF1577CF=Color(4279597007L)



    val colorC01577CF=Color(3222632399L)
    val color661577CF=Color(1712682959)
    val color4C1577CF=Color(1276475343)
    val color331577CF=Color(857044943)
    val color191577CF=Color(420837327)
    val colorFF4F99DB=Color(4283406811L)
    val colorFFA1C9EC=Color(4288793068L)
    val colorFFB8D6F0=Color(4290303728L)


    val colorFFD0E4F5=Color(4291880181L)
    val colorFFE7F1FA=Color(4293390842L)
    val colorFFF7D200=Color(4294431232L)

    val color4CF7D200=Color(1291309568)
    val color19F7D200=Color(435671552)
    val colorFFFCF1B2=Color(4294767026L)
    val colorFFFEFAE5=Color(4294900453L)

    val colorFFE09D00=Color(4292910336L)
    val colorA6E09D00=Color(2799738112L)
    val color73E09D00=Color(1944100096)
    val color4CE09D00=Color(1289788672)

    val color19E09D00=Color(434150656)
    val color0CE09D00=Color(216046848)
    val colorFFEBBF59=Color(4293640025L)
    val colorFFF1D38C=Color(4294038412L)
    val colorFFF5E1B2=Color(4294304178L)
    val colorFFFBF5E5=Color(4294702565L)
    val colorFFFDFAF2=Color(4294834930L)
    /**
     * 4294967295 is 0xFFFFFFFF, with every bit set, so alpha and all three channels are at their
     * maximum. The entries that follow keep those RGB bytes and lower only the alpha.
     */
    val colorFFFFFFFF=Color(4294967295L)
    val colorE6FFFFFF=Color(3875536895L)
    val colorCCFFFFFF=Color(3439329279L)
    val color99FFFFFF=Color(2583691263L)
    val color66FFFFFF=Color(1728053247)
    val color33FFFFFF=Color(872415231)
    val color19FFFFFF=Color(436207615)
    val colorFFF0EEE6=Color(4293979878L)
    val color731D2328=Color(1931289384)
    val colorFF000000=Color(4278190080L)
    val colorFF6C9E32=Color(4285308466L)
    val colorFF364F19=Color(4281749273L)
    /**
     * Holds the same number as colorFF364F19 above, so the two properties produce equal Color
     * values.
     */
    val colorFF364F19Alt=Color(4281749273L)
    val colorFF293B13=Color(4280892179L)
    val colorFF1B280D=Color(4279969805L)
    val colorFF0E1406=Color(4279112710L)
    val colorFF8F0000=Color(4287561728L)
    val colorFF660000=Color(4284874752L)
    val colorFF290000=Color(4280877056L)
    val colorFF140000=Color(4279500800L)
    val colorFF0A0000=Color(4278845440L)
    val colorFF001427=Color(4278195239L)
    val colorFF041829=Color(4278458409L)
    /**
     * Equal in value to color33004482 (855655554), so either name gives the same colour.
     */
    val color33004482Alt=Color(855655554)
    val colorFF0F599B=Color(4279196059L)
    val colorFF083053=Color(4278726739L)
    val colorFF06243E=Color(4278592574L)
    /**
     * Repeats colorFF041829's value of 4278458409L, so the two compare equal.
     */
    val colorFF041829Alt=Color(4278458409L)
    val colorFF020C15=Color(4278324245L)
    val colorFF4A3F00=Color(4283055872L)
    val colorFF191500=Color(4279833856L)
    val colorFF926600=Color(4287784448L)
    val colorFF654700=Color(4284827392L)
    val colorFF432F00=Color(4282593024L)
    val colorFF161000=Color(4279635968L)
    val colorFF0B0800=Color(4278913024L)
    val colorFFBABABA=Color(4290427578L)
    val colorFF737373=Color(4285756275L)
    val colorFF4D4D4D=Color(4283256141L)
    val colorFF333333=Color(4281545523L)
    val colorFF292929=Color(4280887593L)
    /**
     * Marked private, so it can be read only from inside ColorPalette.
     */
    private val colorFF1A1A1A=Color(4279900698L)
    val colorFF141414=Color(4279505940L)
    val colorFF0D0D0D=Color(4279045389L)
    /**
     * Also private, so it cannot be reached from outside this object.
     */
    private val colorFF050505=Color(4278519045L)
    val colorBAFFFFFF=Color(3137339391L)
    val color73FFFFFF=Color(1946157055)
    val color4CFFFFFF=Color(1291845631)
    /**
     * Holds the same number as color33FFFFFF (872415231), so the two are interchangeable.
     */
    val color33FFFFFFAlt=Color(872415231)
    val color14FFFFFF=Color(352321535)
    val color0CFFFFFF=Color(218103807)
    val color05FFFFFF=Color(100663295)
    val colorFF171A1C=Color(4279704092L)
    val colorFF202326=Color(4280296230L)
    /**
     * This group keeps all three RGB bytes at zero and varies only alpha. For example, 4278190080
     * minus 3858759680 is 419430400, which is 25 times 2^24. The last entry, 419430400, equals
     * 0x19000000 on its own.
     */
    val colorE6000000=Color(3858759680L)
    val colorCC000000=Color(3422552064L)
    val color99000000=Color(2566914048L)
    val color66000000=Color(1711276032)
    val color33000000=Color(855638016)
    val color19000000=Color(419430400)









}
