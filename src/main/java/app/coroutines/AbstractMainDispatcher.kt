/*
 * Abstract base that joins DispatcherBase and DispatcherContract, built through DispatcherBase's
 * no-argument constructor.
 */
package app.coroutines

import app.dispatch.DispatcherBase
import app.dispatch.DispatcherContract

abstract class AbstractMainDispatcher : DispatcherBase, DispatcherContract {
    constructor() : super()
}
