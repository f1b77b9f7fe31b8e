/*
 * Five-parameter function shape over result R, declaring no method itself.
 */
package lb

interface s_2<P1, P2, P3, P4, P5, R> : cb.a_2<R>
