package unnamed

import androidx.lifecycle.ViewModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Asks the server for this device's address off the main thread and keeps it as DEVICE_IP; a failure is logged and dropped. */
class RequestViewModel : ViewModel() {
    fun requestData(): Job =
        GlobalScope.launch(Dispatchers.IO) {
            try {
                MMKV.defaultMMKV().encode("DEVICE_IP", RetrofitManager.apiService.getIp())
            } catch (e: Exception) {
                e.printStackTraceWhenDebug()
            }
        }
}
