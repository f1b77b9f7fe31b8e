package app.common

/**
 * A sealed outcome: Success carries data of type T, and Failure carries an error code and a
 * message. Because Failure extends Result2<Nothing> and T is covariant, it fits any Result2<T>.
 */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Failure(val errorCode: Int, val errorMsg: String) : Result2<Nothing>()
}
