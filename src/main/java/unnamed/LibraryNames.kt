package unnamed

// Served library classes that many app files import under these names.

typealias EventBus = org.greenrobot.eventbus.EventBus
typealias Subscribe = org.greenrobot.eventbus.Subscribe

typealias Observable<T> = io.reactivex.Observable<T>
typealias Schedulers = io.reactivex.schedulers.Schedulers
typealias AndroidSchedulers = io.reactivex.android.schedulers.AndroidSchedulers
typealias Disposable = io.reactivex.disposables.Disposable

typealias ScreenUtils = com.blankj.utilcode.util.ScreenUtils

