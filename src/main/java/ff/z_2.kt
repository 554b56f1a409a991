/*
 * Resolves a type through b, following either the type from E0() of the class given by N(), or the
 * f0() bound when N() gives nothing and t0() holds. Each x() value met goes into one shared
 * visited set, so a repeat or a missing f0() makes the whole call return null.
 */
package ff

import jf.i_2
import jf.j_2
import jf.m_2

fun q1_2.a(inlineClassType: i_2): i_2? {
    return b(inlineClassType, HashSet())
}

private fun q1_2.b(
    type: i_2,
    visitedTypeConstructors: HashSet<m_2>
): i_2? {
    val typeConstructor = type.x()
    // A constructor seen before means a cycle, so there is nothing to expand
    if (!visitedTypeConstructors.add(typeConstructor)) {
        return null
    }
    val clss = typeConstructor.N()
    return if (clss != null) {
        val underlyingType = clss.E0()
        // A null from the nested call propagates out, so one failure deep in the chain empties the
        // whole result.
        val underlyingTypeAfterResolve = b(underlyingType, visitedTypeConstructors)
        if (underlyingTypeAfterResolve == null) {
            return null
        }

        val isResolvedTypeInlineClass = underlyingType.x().t0()
                || (underlyingType is j_2 && underlyingType.Z())

        if (underlyingTypeAfterResolve is j_2 && underlyingTypeAfterResolve.Z() && type.H() && isResolvedTypeInlineClass) {
            // Here Y() is taken from the unresolved underlying type, not from the resolved one.
            return underlyingType.Y()
        }
        if (!underlyingTypeAfterResolve.H() && type.I()) {
            return underlyingTypeAfterResolve.Y()
        }

        underlyingTypeAfterResolve
    } else {
        // This type is not inline class type
        if (!typeConstructor.t0()) {
            // Without t0() on the constructor the type is its own result and recursion ends.
            return type
        }
        val upperBound = type.f0() ?: return null
        val upperBoundAfterResolve = b(upperBound, visitedTypeConstructors) ?: return null
        // A nullable original type keeps its nullability in the result
        if (type.H()) {
            if (upperBoundAfterResolve.H() || (upperBoundAfterResolve is j_2 && upperBoundAfterResolve.Z())) {
                return type
            }
            return upperBoundAfterResolve.Y()
        }
        upperBoundAfterResolve
    }
}
