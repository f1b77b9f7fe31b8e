/*
 * Two-argument function type; k takes a P1 and a P2 and returns R.
 */
package lb

interface p_2<P1, P2, R> : cb.a_2<R> {
    fun k(p1: P1, p2: P2): R
}
