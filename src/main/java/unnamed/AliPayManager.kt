/*
 * Runs an Alipay payment as an RxJava chain and reports the outcome through a PayCallback. pay
 * first creates a PayTask once the activity and sign pass their checks. It then runs the blocking
 * payV2 call to get a PayResult and turns an unsuccessful result into a PayFailedException. The
 * work runs on a background scheduler and the callbacks on the main thread. Each subscription's
 * Disposable is collected in a shared, lazily created CompositeDisposable.
 */
package unnamed

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.gallalor.pay.PayCallback
import com.gallalor.pay.PayResult
import com.gallalor.pay.wx.event.PayFailedException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object AliPayManager {
    /**
     * Created on the first attachDisposable call; it receives the Disposable from every pay
     * subscription.
     */
    private var disposables: CompositeDisposable? = null

    private fun addDisposable(manager: AliPayManager, d: Disposable) {
        manager.attachDisposable(d)
    }

    private fun attachDisposable(d: Disposable) {

        if (disposables == null) {
            disposables = CompositeDisposable()
        }

        disposables?.add(d)
    }

    private fun emitPay(
        activity: Activity,
        paySign: String?,
        emitter: ObservableEmitter<PayTask>
    ) {
        // A disposed emitter gets nothing. The activity is checked before the sign, so a finishing
        // activity is reported as -902 even when the sign is also empty.
        if (emitter.isDisposed) return
        if (activity.isFinishing || activity.isDestroyed) {
            emitter.onError(PayFailedException("-902", "activity is destroyed or finishing"))
            emitter.onComplete()
            return
        }
        if (paySign.isNullOrEmpty()) {
            emitter.onError(PayFailedException("-901", "paySign cannot be null"))
            emitter.onComplete()
            return
        }

        emitter.onNext(PayTask(activity))
        emitter.onComplete()
    }

    private fun payWithAlipay(
        paySign: String?,
        payTask: PayTask
    ): PayResult {
        // payV2 blocks until the Alipay flow ends, which is why pay subscribes on the background
        // scheduler.
        val result = payTask.payV2(paySign, true)
        return PayResult(result)
    }

    private fun checkPayResult(result: PayResult): PayResult {
        // An exception thrown here inside map ends the chain through onError, with resultStatus as
        // the error code.
        if (!result.isSuccess()) {
            throw PayFailedException(
                result.resultStatus, result.getStatusMessage()
            )
        }
        return result
    }

    private fun mapPayResult(upstream: Observable<PayResult>): ObservableSource<PayResult> {
        return upstream.map { result ->
            checkPayResult(result)
        }
    }

    private fun payResultTransformer(): ObservableTransformer<PayResult, PayResult> {
        return ObservableTransformer { upstream ->
            mapPayResult(upstream)
        }
    }

    private fun <T> schedulerTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            applySchedulers(upstream)
        }
    }

    /**
     * subscribeOn moves creation, payV2 and the result check off the main thread; observeOn
     * delivers the Observer callbacks on MainThreadSchedulers.mainThread().
     */
    private fun <T> applySchedulers(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(BackgroundSchedulers.background())
            .observeOn(MainThreadSchedulers.mainThread())
            .unsubscribeOn(BackgroundSchedulers.background())
    }

    fun pay(
        activity: Activity,
        paySign: String?,
        callback: PayCallback?
    ) {
        Observable.create<PayTask> { emit ->
            emitPay(activity, paySign, emit)
        }
            .map { payTask -> payWithAlipay(paySign, payTask) }
            .compose(payResultTransformer())
            .compose(schedulerTransformer())
            .subscribe(object : Observer<PayResult> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(AliPayManager, d)
                }

                override fun onNext(payResult: PayResult) {
                    callback?.onSuccess("支付成功", 2)
                }

                override fun onError(e: Throwable) {
                    callback?.let {
                        // Only a PayFailedException with code 6001 becomes onPending. Every other
                        // error, including the -901 and -902 checks, becomes onFailure. A null
                        // callback drops the outcome.
                        if (e is PayFailedException && e.errCode == "6001") {
                            it.onPending("支付已取消！", 2)
                        } else {
                            it.onFailure("支付失败", 2)
                        }
                    }
                }

                override fun onComplete() {}
            })
    }
}
