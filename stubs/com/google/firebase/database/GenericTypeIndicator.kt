// Stand-in for the Realtime Database GenericTypeIndicator (no Firebase artifact is served): a
// subclass names the target type as its superclass's type argument, which is read back here.
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class GenericTypeIndicator<T> {
    internal val type: Type
        get() {
            var subclass: Class<*> = javaClass
            while (subclass.superclass != GenericTypeIndicator::class.java) subclass = subclass.superclass
            return (subclass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        }
}
