/*
 * One-argument function type whose n maps a P1 to an R.
 */
package lb

interface l_2<P1, R> : cb.a_2<R> {
    fun n(p1: P1): R
}
