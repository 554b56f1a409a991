package wr

import usage.naturalgas.NaturalPriroRoFragment

/**
 * Implemented by the application: the natural gas usage screen hands itself over for injection.
 */
interface UsageVisitor {
    fun inject(target: NaturalPriroRoFragment)
}
