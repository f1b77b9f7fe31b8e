/*
 * Six-parameter function shape over result R, declaring no method itself.
 */
package lb

interface t_2<P1, P2, P3, P4, P5, P6, R> : cb.a_2<R>
