/*
 * Turns a home-network device kind into an object whose iconRes() returns the drawable id to draw
 * for that kind. The extension wraps its receiver in an anonymous DeviceCategoryIcon and leaves
 * all work to iconRes(). That method first matches the receiver's runtime type (generic, device
 * type, phone type or device category) and then its exact value to pick a MenuIcons entry. Nothing
 * is cached, so the lookup runs again on each call. A kind outside these four types fails only
 * when iconRes() is called, not when the wrapper is built.
 */
package de.zalriza.android.branolia.homescreen.ui

import app.home.model.DeviceCategory
import app.home.model.DeviceType
import app.home.model.DeviceKind as HomeNetworkDeviceCategory
import app.home.model.PhoneType
import app.home.model.GenericCategory as UnknownCategory

/**
 * Maps a generic [HomeNetworkDeviceCategory] to a UI specific [DeviceCategoryIcon].
 *
 * The conversion is based on the runtime type and maps all known device categories/types to the corresponding icon resources.
 */
internal fun HomeNetworkDeviceCategory.toDeviceIcon(): DeviceCategoryIcon {
    // The wrapper keeps a reference to the receiver and resolves the icon later; for example
    // DeviceType.LAMP.toDeviceIcon().iconRes() yields MenuIcons.deviceLamp.
    return object : DeviceCategoryIcon {
        override fun iconRes(): Int {
            // The label is required because inside the anonymous object a bare this is the wrapper
            // itself. The wrapper is also a DeviceKind but none of the matched types, so every
            // lookup would reach the else branch and throw.
            val category = this@toDeviceIcon
            return when (category) {
                is UnknownCategory -> {
                    MenuIcons.deviceNoCategory
                }

                // device types
                is DeviceType -> {
                    // This inner when is an expression with no else, so it must name every
                    // DeviceType value; adding a value to DeviceType stops compilation here until
                    // that value is given an icon.
                    when (category) {
                        DeviceType.CONTROLLER -> {
                            MenuIcons.deviceController
                        }

                        DeviceType.DEVICE_BUTTON -> {
                            MenuIcons.deviceButton
                        }

                        DeviceType.DOORBELL_INTERCOM -> {
                            MenuIcons.deviceDoorbellIntercom
                        }

                        DeviceType.FAN -> {
                            MenuIcons.deviceFan
                        }

                        DeviceType.HEATER -> {
                            MenuIcons.deviceHeater
                        }

                        DeviceType.LAMP -> {
                            MenuIcons.deviceLamp
                        }

                        DeviceType.MONITOR -> {
                            MenuIcons.deviceMonitor
                        }

                        DeviceType.MOTION_DETECTOR -> {
                            MenuIcons.deviceMotionDetector
                        }

                        DeviceType.ROBOT -> {
                            MenuIcons.deviceRobot
                        }

                        DeviceType.SET_TOP_BOX -> {
                            MenuIcons.deviceSetTopBox
                        }

                        DeviceType.SHUTTER -> {
                            MenuIcons.deviceShutter
                        }

                        DeviceType.SMART_CAMERA -> {
                            MenuIcons.deviceSmartCamera
                        }

                        DeviceType.SMART_LOCK -> {
                            MenuIcons.deviceSmartLock
                        }

                        DeviceType.SMART_SPEAKER -> {
                            MenuIcons.deviceSmartSpeaker
                        }

                        DeviceType.SOCKET -> {
                            MenuIcons.deviceSocket
                        }

                        DeviceType.GENERIC -> {
                            MenuIcons.deviceGeneric
                        }
                    }
                }

                // phones
                is PhoneType -> {
                    // This must cover every PhoneType value for the same exhaustiveness reason as
                    // the device-type branch.
                    when (category) {
                        PhoneType.LANDLINE_PHONE -> {
                            MenuIcons.deviceLandlinePhone
                        }

                        PhoneType.IP_PHONE -> {
                            MenuIcons.deviceIpPhone
                        }
                    }
                }

                // devices
                is DeviceCategory -> {
                    // This is exhaustive over DeviceCategory as well; OTHER_DEVICE maps to
                    // deviceOther, not to the deviceGeneric icon used for DeviceType.GENERIC.
                    when (category) {
                        DeviceCategory.CIRCUIT_BOARD -> {
                            MenuIcons.deviceCircuitBoard
                        }

                        DeviceCategory.LAPTOP -> {
                            MenuIcons.deviceLaptop
                        }

                        DeviceCategory.NAS_STORAGE -> {
                            MenuIcons.deviceNasStorage
                        }

                        DeviceCategory.NETWORK_SWITCH -> {
                            MenuIcons.deviceNetworkSwitch
                        }

                        DeviceCategory.PRINTER -> {
                            MenuIcons.devicePrinter
                        }

                        DeviceCategory.SMARTPHONE -> {
                            MenuIcons.deviceSmartphone
                        }

                        DeviceCategory.SMARTWATCH -> {
                            MenuIcons.deviceSmartwatch
                        }

                        DeviceCategory.TABLET -> {
                            MenuIcons.deviceTablet
                        }

                        DeviceCategory.USB_STICK -> {
                            MenuIcons.deviceUsbStick
                        }

                        DeviceCategory.OTHER_ROUTER -> {
                            MenuIcons.deviceOtherRouter
                        }

                        DeviceCategory.OTHER_DEVICE -> {
                            MenuIcons.deviceOther
                        }
                    }
                }

                else -> throw IllegalStateException("HomeNetworkDevice.Category '$category' is unknown!")
            }
        }
    }
}
