/*
 * Base for parts that own child parts and a relationship set. addChild records each child and adds
 * an internal relationship to it, while addRelForExternal adds an external one; both create the
 * Relationships object on first use, with the URI from getRelationshipsURI. Each relationship id
 * is rId plus one more than the current count, so children and external targets share one
 * numbering in the order they are added. Content-type filling runs for this part first, then for
 * each child in that order.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public abstract class ParentPartExporter extends PartExporter {

    /*
     * The sub IOPCExportable instances
     */
    protected List children;

    /*
     * Relationships of this part
     */
    protected Relationships rels;

    public ParentPartExporter(String name) {
        super(name);
    }

    /**
     * Adds the Exportable child to the parent.
     *
     * @return the added Exportable's index in its parent.
     */
    protected int addChild(IOPCExportable exportable, String relationsTarget) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        if (this.rels == null) {
            this.rels = new Relationships(this.getRelationshipsURI());
        }
        this.children.add(exportable);
        // Returns the number from addRelForChild, which is the N in the rId given to the child,
        // not its position in children.
        return addRelForChild(exportable, relationsTarget);
    }
    
    /**
     * Adds the pivot chart to the parent.
     *
     * @return the added Exportable's index in its parent.
     */
    protected int addChild(IOPCExportable exportable, String relationsTarget,
    		String pivotChartAPath) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        if (this.rels == null) {
            this.rels = new Relationships(this.getRelationshipsURI());
        }
        this.children.add(exportable);
        // With a non-null pivotChartAPath the target comes from getPathForPivotTableRelsTarget;
        // otherwise this behaves like the two-argument form.
        return addRelForChild(exportable, relationsTarget, pivotChartAPath);
    }

    /**
     * Adds a relationship for the Exportable child.
     */
    private int addRelForChild(IOPCExportable exportable, 
                String relationsTarget) {
        // Ids come from the count of relationships already added, so they follow any external
        // relationships; a duplicate is only logged and not added.
        int retVal = this.rels.getAll().length + 1;
        Relationship rel = new Relationship("rId" + retVal,
                exportable.getType(), exportable.getPathForRelsTarget(relationsTarget),
                ST_TargetMode.INTERNAL);
        try {
            this.rels.add(rel);
        } catch (DuplicatedRelationshipIdException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return retVal;
    }
    
    /**
     * Adds a relationship for the pivot chart.
     */
    private int addRelForChild(IOPCExportable exportable, 
                String relationsTarget, String pivotChartAPath) {
        // Uses the same numbering as the two-argument form: with three relationships already
        // present, this one becomes rId4.
        int retVal = this.rels.getAll().length + 1;
        Relationship rel;
        if(pivotChartAPath != null) {
        	rel = new Relationship("rId" + retVal,
            		exportable.getType(), exportable.getPathForPivotTableRelsTarget(relationsTarget, pivotChartAPath),
                    ST_TargetMode.INTERNAL);
        }
        else {
        	rel = new Relationship("rId" + retVal,
            	exportable.getType(), exportable.getPathForRelsTarget(relationsTarget),
                ST_TargetMode.INTERNAL);
        }
        try {
            this.rels.add(rel);
        } catch (DuplicatedRelationshipIdException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return retVal;
    }
          
    /**
    * Adds a relationship to an external target.
    * 
    * @param type
    * @param target
    */
   protected int addRelForExternal(URI type, URI target) {
    	 if (this.rels == null) {
             this.rels = new Relationships(this.getRelationshipsURI());
         }
         // Example: after two children have been added, the next external target becomes rId3; the
         // target URI is stored as given, in external mode.
         int id = this.rels.getAll().length + 1;
         Relationship rel = new Relationship("rId" + (id)
                 , type, target, ST_TargetMode.EXTERNAL);
         try {
             this.rels.add(rel);
         } catch (DuplicatedRelationshipIdException e) {
             TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
         }
         return id;
     }
     
    public void fillOverrideContentType(List list) {
        // An InvalidContentTypeException from a child is logged, and the remaining children are
        // still processed.
        super.fillOverrideContentType(list);

        if (this.children != null) {
            for (int i = 0, size = this.children.size(); i < size; i++) {
                IOPCExportable child = (IOPCExportable) this.children.get(i);
                try {
                    child.fillOverrideContentType(list);
                } catch (InvalidContentTypeException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
    }

    public void fillDefaultContentType(List list) {
        super.fillDefaultContentType(list);
        
        if (this.children != null) {
            for (int i = 0, size = this.children.size(); i < size; i++) {
                IOPCExportable child = (IOPCExportable) this.children.get(i);
                try {
                    child.fillDefaultContentType(list);
                } catch (InvalidContentTypeException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * @return rels
     */
    public Relationships getRelationships() {
        return rels;
    }
    
    protected URI getRelationshipsURI() {
        URI retVal = null;
        try {
            // Example: a path of /xl/externalLinks and a name of externalLink1.xml give
            // /xl/externalLinks/_rels/externalLink1.xml.rels; a null path makes the URI start with
            // /_rels/.
            retVal = //
                new URI(//
                	(this.getPath()==null ? "" : this.getPath() )
                                + "/_rels/"//
                                + this.getName() + ".rels");

        } catch (URISyntaxException ex) {
            // An invalid URI is logged once and null is returned.
            do {
                TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
            } while (false);
        }
        return retVal;
    }
    
    /**
     * Null until the first addChild call.
     */
    public List getChildren() {
        return this.children;
    }
    
}
