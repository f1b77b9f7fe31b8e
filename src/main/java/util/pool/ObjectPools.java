/*
 * Holds four untyped slots whose contents depend on the constructor argument. Type 1 fills them
 * with map-like structures, and any other value fills them with pools and a variable array.
 * Callers must cast each field to match the type chosen.
 */
package util.pool;

import android.util.SparseArray;

import androidx.constraintlayout.core.SolverVariable;

import collection.IntSparseMap;
import u.a_2;

public class ObjectPools {
    public Object primaryPool;
    public Object secondaryPool;
    public Object tertiaryPool;
    public Object variables;
    // type 为 1 时存放映射表，否则存放对象池
    public ObjectPools(int type){
        if(type == 1){
            primaryPool = new a_2<>();
            secondaryPool = new SparseArray<Object>();
            tertiaryPool = new IntSparseMap<Object>(10);
            variables = new a_2<>();
            return;
        }
        // Each pool holds up to 256 items in mode 0, so release does not check for duplicates.
        primaryPool = new BoundedPool<Object>(256, 0);
        secondaryPool = new BoundedPool<Object>(256, 0);
        tertiaryPool = new BoundedPool<Object>(256, 0);
        // The 32 array slots start as null.
        variables = new SolverVariable[32];
    }
}
