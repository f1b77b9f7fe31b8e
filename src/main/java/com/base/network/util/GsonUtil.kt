package com.base.network.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtil {
    /**
     * Null fields are written as JSON null instead of being left out.
     */
    private val gsonCreator by lazy {
        GsonBuilder()
            .serializeNulls()
            .create()
    }
    /**
     * Reading the lazy delegate here builds the instance as soon as the object is initialized.
     */
    val gson: Gson = gsonCreator

    /**
     * Builds the parameterized type [rawType]<[typeArguments]>.
     */
    fun getParameterizedType(rawType: Type, vararg typeArguments: Type): Type {
        // For example, List and String give the type List<String>.
        return TypeToken.getParameterized(rawType, *typeArguments).type
    }

    /**
     * Like [getParameterizedType]; without type arguments the raw type itself is returned.
     */
    fun newParameterizedType(rawType: Type, vararg typeArguments: Type): Type {
        return if (typeArguments.isEmpty()) rawType else getParameterizedType(rawType, *typeArguments)
    }
}
