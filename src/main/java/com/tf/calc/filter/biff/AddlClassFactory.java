/*
 * Maps a record id to a new AddlClass subclass, which then parses the data records that follow,
 * through one shared instance. Each call to create builds a new object, so no parsed state is
 * shared between calls. Ids with no case, such as 10, 11, 14 or 21, return null, and callers must
 * check for that.
 */
package com.tf.calc.filter.biff;

public class AddlClassFactory implements ISXADDLContstant{
    
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final AddlClassFactory INSTANCE = new AddlClassFactory();
    
    public final static AddlClassFactory getInstance(){
        return INSTANCE;
    }
    
    /**
     * Private, so getInstance is the only way to reach the factory.
     */
    private AddlClassFactory(){
    }

    /**
     * Ids run from 0 to 29 with gaps. For example, 3 gives the cache class, 4 the cache-field
     * class, 9 the cache-item class and 18 the auto-sort class.
     */
    public AddlClass create ( short recordId ) {
        AddlClass addlClass = null;
        
        switch ( recordId ) {

            case 0:
                addlClass = new AddlViewClass();
                break;
            case 1:
                addlClass = new AddlFieldClass();
                break;
            case 2:
                addlClass = new AddlHierarchyClass();
                break;
            case 3:
                addlClass = new AddlCacheClass();
                break;
            case 4:
                addlClass = new AddlCacheFieldClass();
                break;
            case 5:
                addlClass = new AddlQsiClass();
                break;
            case 6:
                addlClass = new AddlQueryClass();
                break;
            case 7:
                addlClass = new AddlGrpLevelClass();
                break;
            case 8:
                addlClass = new AddlGroupClass();
                break;
            case 9:
                addlClass = new AddlCacheItemClass();
                break;
            case 12:
                addlClass = new AddlSXruleClass();
                break;
            case 13:
                addlClass  = new AddlSXfiltClass();
                break;
            case 16:    
                addlClass = new AddlSXDHClass();
                break;
            case 18:
                addlClass = new AddlAutoSortClass();
                break;
            case 19:
                addlClass = new AddlSXMgsClass();
                break;
            case 20:
                addlClass  = new AddlSXMgClass();
                break;
            case 23:
                addlClass  = new AddlField12Class();
                break;   
           case 26:
                addlClass  = new AddlSXCondFmtsClass();
                break;  
           case 27:
                addlClass  = new AddlSXCondFmtClass();
                break;  
           case 28:
                addlClass  = new AddlSXFilters12Class();
                break;
           case 29:    
                addlClass  = new AddlSXFilter12Class();
                break;

            default:
                break;
        }
        return addlClass;
    }
}
