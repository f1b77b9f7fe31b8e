/*
 * A fixed-capacity stack of reusable objects. acquire pops the most recently released item, and
 * release pushes while there is room. In mode 0, release skips the duplicate check. Any other mode
 * scans the stored items by identity and throws if the instance is already pooled. Example with
 * capacity 2: release a then b gives count 2, releasing c returns false, and acquire returns b.
 */
package util.pool;

/**
 * 对象池
 */
public class BoundedPool<T> {
    public final int mode; // 工作模式
    /**
     * 实例
     */
    public final Object[] items;
    /**
     * 实例数
     */
    public int count;
    /**
     * Capacity must be at least 1; mode is set before the check, but the object is unusable if the
     * check throws.
     */
    public BoundedPool(int capacity, int type){
        mode = type;
        if(capacity <= 0){
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[capacity];
    }
    public Object acquire(){
        switch(mode){
            // When count is 0 this case falls through to default, which fails the same test, so an
            // empty pool returns null in every mode.
            case 0:{
                if(count > 0){
                    final int lastPoolIndex = --count;
                    final Object instance = items[lastPoolIndex];
                    // Clearing the slot keeps the pool from holding a reference to an object that
                    // has been handed out.
                    items[lastPoolIndex] = null;
                    return instance;
                }
            }
            default:{
                if(count > 0){
                    final int lastPoolIndex = --count;
                    final Object instance = items[lastPoolIndex];
                    items[lastPoolIndex] = null;
                    return instance;
                }
            }
        }
        return null;
    }
    public boolean contains(T transit){
        // Only the first count slots are searched, and the comparison uses ==, so an equal but
        // distinct object is not treated as a duplicate.
        for(int i = 0; i < count; i ++){
            if(items[i] == transit)return true;
        }
        return false;
    }
    public boolean release(Object instance){
        switch(mode){
            case 0:{
                // A full pool rejects the instance and returns false, leaving the caller to keep
                // or drop it.
                if(count < items.length){
                    items[count ++] = instance;
                    return true;
                }
                return false;
            }
            default:{
                if(contains((T)instance)){
                    throw new IllegalStateException("Already in the pool!");
                }
                if(count < items.length){
                    items[count ++] = instance;
                    return true;
                }
                return false;
            }
        }
    }
}
