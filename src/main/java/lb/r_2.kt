/*
 * Four-parameter function shape over result R, declaring no method itself.
 */
package lb

interface r_2<P1, P2, P3, P4, R> : cb.a_2<R>
