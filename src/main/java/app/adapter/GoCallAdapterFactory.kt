/*
 * Turns failures into values. get picks out Call<Result2<T>> return types, and ResultCallAdapter
 * tells Retrofit to parse the body as T. ResultCall then maps each response or throwable through
 * toResult or toFailure. Every other Call method delegates unchanged.
 */
package app.adapter

import app.common.Result2
import com.base.network.base.NetException
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Adapts `suspend fun …(): Result2<T>` API methods: every outcome is delivered as a successful
 * call holding Result2.Success(body) or Result2.Failure(code, message), so the caller never sees
 * an exception. Other return types are left to the default factories.
 */
class GoCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A raw Call, or a Call of any other type, gets null, so Retrofit asks the next factory.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != Result2::class.java || resultType !is ParameterizedType) return null
        // For Call<Result2<List<Foo>>>, the body type handed to Retrofit is List<Foo>.
        return ResultCallAdapter<Any>(getParameterUpperBound(0, resultType))
    }

    private class ResultCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, Call<Result2<T>>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<Result2<T>> = ResultCall(call)
    }

    private class ResultCall<T>(private val delegate: Call<T>) : Call<Result2<T>> {

        override fun enqueue(callback: Callback<Result2<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Both branches answer through onResponse with a success, so this code never
                    // calls the caller's onFailure.
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ResultCall, Response.success(toFailure(t)))
                }
            })
        }

        override fun execute(): Response<Result2<T>> {
            val result = try {
                toResult(delegate.execute())
            } catch (e: Exception) {
                toFailure(e)
            }
            return Response.success(result)
        }

        // HTTP errors, and the interceptor's 1001/1006 answers, carry their code and message.
        private fun toResult(response: Response<T>): Result2<T> {
            val body = response.body()
            return when {
                !response.isSuccessful -> Result2.Failure(response.code(), response.message())
                // A successful response with a null body, such as a 204, becomes a Failure with
                // the response's code.
                body == null -> Result2.Failure(response.code(), "empty body")
                else -> Result2.Success(body)
            }
        }

        /**
         * Any other throwable gets code -1 and its message, or its class name when the message is
         * null.
         */
        private fun toFailure(t: Throwable): Result2<T> =
            if (t is NetException) Result2.Failure(t.errorCode, t.errorMsg)
            else Result2.Failure(-1, t.message ?: t.javaClass.name)

        /**
         * A clone wraps a clone of the delegate, so each copy can run once on its own.
         */
        override fun clone(): Call<Result2<T>> = ResultCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
