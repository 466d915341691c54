package unnamed

// skin-support's view interface (stubs/skin/support), imported by many app views under these names.

typealias SkinSupportable = skin.support.widget.SkinCompatSupportable
typealias SkinAware = skin.support.widget.SkinCompatSupportable
