package de.zalriza.android.one.appwidgets

/**
 * The 2x1 smart home switch widget: as the 1x1 one, with the device's name beside the switch.
 */
class WidgetSmartHome2x1 : WidgetSmartHome1x1() {
    override val widgetType: Int = 2
}
