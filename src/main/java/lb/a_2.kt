/*
 * No-argument function type whose b() produces an R, extending cb.a_2.
 */
package lb

interface a_2<R> : cb.a_2<R> {
    fun b(): R
}
