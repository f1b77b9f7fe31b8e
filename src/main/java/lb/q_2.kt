/*
 * Three-argument function type; i takes P1, P2 and P3 and returns R.
 */
package lb

interface q_2<P1, P2, P3, R> : cb.a_2<R> {
    fun i(p1: P1, p2: P2, p3: P3): R
}
