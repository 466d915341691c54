package unnamed

// Served library classes that many app files import under these names.

typealias EventBus = org.greenrobot.eventbus.EventBus
typealias Subscribe = org.greenrobot.eventbus.Subscribe

typealias Observable<T> = io.reactivex.Observable<T>
typealias Schedulers = io.reactivex.schedulers.Schedulers
typealias AndroidSchedulers = io.reactivex.android.schedulers.AndroidSchedulers
typealias Disposable = io.reactivex.disposables.Disposable

typealias BarFlag = com.gyf.immersionbar.BarHide
typealias ScreenUtils = com.blankj.utilcode.util.ScreenUtils
typealias ImageLoader = com.bumptech.glide.Glide
typealias ColorAttrHolder = com.afollestad.materialdialogs.MaterialDialog

typealias NavigatorAdapter = net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
typealias PagerTitleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
typealias IndicatorView = net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
typealias FontRequestBuilder = com.afollestad.materialdialogs.MaterialDialog
