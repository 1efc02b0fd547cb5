package app.home.model

/**
 * Smart home device kinds, also usable as HomeNetworkDevice.category. The constant name is part of
 * HomeNetworkDevice.key, so renaming a constant changes every key built from it.
 */
enum class DeviceType : DeviceKind {
    /** Controller-sink devices, such as a wall switch controller. */
    CONTROLLER,
    
    /** Generic Device Button, such as a mechanical Panic-Button. */
    DEVICE_BUTTON,
    
    /** Automation doorbell devices. */
    DOORBELL_INTERCOM,
    
    /** Fan appliances with motor. */
    FAN,
    
    /** General devices to apply heat, such as a fan heater, or a water heater. */
    HEATER,
    
    /** Lamps of any kind and functionality. */
    LAMP,
    
    /** Monitor and display devices. */
    MONITOR,
    
    /** Motion detector devices, such as PIR. */
    MOTION_DETECTOR,
    
    /** Robotic appliances, such as Vaccuum Cleaners. */
    ROBOT,
    
    /** Special Set-Top Box appliances. */
    SET_TOP_BOX,
    
    /** Electric or driven window shutters. */
    SHUTTER,
    
    /** Smart cameras. */
    SMART_CAMERA,
    
    /** Door locks of any kind. */
    SMART_LOCK,
    
    /** Smart speakers. */
    SMART_SPEAKER,
    
    /** General switch devices, such as power outlets. */
    SOCKET,
    
    /** Categories and/or devices without specific use-case or generic functionality will be registered as GENERIC. */
    GENERIC,
}
