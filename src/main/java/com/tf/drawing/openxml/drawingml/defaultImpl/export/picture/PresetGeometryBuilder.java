package com.tf.drawing.openxml.drawingml.defaultImpl.export.picture;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Equation;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConnectionValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.vml.ArgumentPoint;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * To build an DrawingML PresetGeometry2D according to an AutoShape.
 *
 */
public class PresetGeometryBuilder
{
    /**
     * maximum count of adjust values for an auto shape.
     * {@value}
     */
    private static final int MAX_ADJUST_VALUE_COUNT = 8;
    
    /**
     * an AutoShape instance. could be null.
     */
    public AutoShape shape = null;
    
    /**
     * a pool for generated adjust value index from incoming AutoShape.
     *
     */
    private ArrayList adjustValuePool = new ArrayList();
    
    /**
     * to cache all generated guide entries from an AutoShape for reuse.
     */
    private java.util.Hashtable indexToAdjustValues = new java.util.Hashtable();
    
    /**
     * a pool for generated formula from incoming AutoShape.
     *
     */
    private ArrayList guidePool = new ArrayList();
    
    /**
     * to cache all generated formula entries from an AutoShape for reuse.
     */
    private java.util.Hashtable indexToGuides = new java.util.Hashtable();
    
    /**
     * to keep generated id for new identified formula.
     * 
     */
    private int lastGenId = 0;
    
    /**
     * internal path list.
     * generated from @shape.
     */
    private DrawingMLCTPath2DList pathList = null;
    
    /**
     * connection sites.
     * generated from @shape.
     */
    private DrawingMLCTConnectionSiteList connectionSiteList = null;
    
    /**
     * text rect.
     * generated from @shape.
     */
    public DrawingMLCTGeomRect rect = null;
    
    /**
     * default width symbol.
     */
    protected static final String WIDTH_SYMBOL = "w";
    
    /**
     * default height symbol.
     */
    protected static final String HEIGHT_SYMBOL = "h";
    
    /**
     * constructor.
     * @param shape AutoShape instance. nullable.
     */
    public PresetGeometryBuilder(AutoShape shape) {
        // Only a non-null shape is processed; with null, the path list, connection sites and text
        // rect all stay null and the guide and adjust value pools stay empty.
        super();
        if (shape != null) {
            this.shape = shape;
            // generate path
            this.generatePathList();
            
            // generate connection sites
            this.generateConnectionSiteList();
            
            // Runs last, after the path and connection sites, so the guide names made for
            // connection sites are taken first in the shared name counter.
            this.generateTextRect();
        }
    }
    /**
     * get generated DrawingMLCTGeomRect instance
     * @return
     */
    public DrawingMLCTGeomRect getRect() {
        return this.rect;
    }
    
    /**
     * get generated guide pool.
     * @return
     */
    public ArrayList getGuidePool() {
        return this.guidePool;
    }
    
    /**
     * get generated adjust value pool.
     * @return
     */
    public ArrayList getAdjustValuePool() {
        return this.adjustValuePool;
    }

    /**
     * get generated path list.
     * @return
     */
    public DrawingMLCTPath2DList getPathList() {
        return this.pathList;
    }
    
    /**
     * get generated connection site list.
     * @return
     */
    public DrawingMLCTConnectionSiteList getConnectionSiteList() {
        return this.connectionSiteList;
    }
    
    /**
     * generate adjust value according to incoming AutoShape's adjust values.
     * generated value will be cached in a pool.
     * a hashtable in PresetGeometryBuilder can be used to retrieve generated adjust value's name.
     * NOTICE: the maximum of adjust value is {@value #MAX_ADJUST_VALUE_COUNT}.
     */
    private void generateAdjustValues() {
        // Always makes exactly MAX_ADJUST_VALUE_COUNT guides, one per index from 0 to 7, no matter
        // how many adjust values the shape really uses.
        for (int i=0;i<MAX_ADJUST_VALUE_COUNT;i++) {
            int curAdjustValue = this.shape.getAdjustValue(i);
            GuideEntry curGuide = this.generateFromAdjustValue(curAdjustValue);
            this.adjustValuePool.add(curGuide);
            this.indexToAdjustValues.put(i, curGuide);
        }
    }
    public void generateTextRect() {
        Rectangle rectBound = null;
        if (this.shape.getBounds() instanceof RectangularBounds) {
            rectBound = ((RectangularBounds)this.shape.getBounds()).toRectangle();
            // Bounds are read as twips and turned into EMU, so the text rect is in EMU while the
            // path uses the shape's own coordinate space.
            rectBound.width = Math.round(CSS2UnitValue.toEmu(String.valueOf(rectBound.width), CSS2UnitValue.Unit.twip));
            rectBound.height = Math.round(CSS2UnitValue.toEmu(String.valueOf(rectBound.height), CSS2UnitValue.Unit.twip));
        }
        // For bounds that are not RectangularBounds, rectBound stays null and rect is left null,
        // so callers of getRect must allow for null.
        if (rectBound != null) {
            Rectangle textRect = this.shape.getTextboxRect().computeRect(this.shape, rectBound, false);
            // Turns x, y, width and height into left, top, right and bottom edges; for example
            // x=10, width=30 gives l=10 and r=40.
            int[] ptValues = new int[] {textRect.x, textRect.y, textRect.x + textRect.width, textRect.y + textRect.height};
            this.rect = new DrawingMLCTGeomRect();
            this.rect.l = DrawingMLSTAdjCoordinate.ofValue(ptValues[0]);
            this.rect.t = DrawingMLSTAdjCoordinate.ofValue(ptValues[1]);
            this.rect.r = DrawingMLSTAdjCoordinate.ofValue(ptValues[2]);
            this.rect.b = DrawingMLSTAdjCoordinate.ofValue(ptValues[3]);
        }
    }
    /**
     * generate a guide according to incoming adjust value.
     * @param value adjust value
     * @return a guide entry
     */
    private GuideEntry generateFromAdjustValue(int value) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.VAL;
        ConstantOperand co = new ConstantOperand(value);
        formula.addArgument(co);
        GuideEntry entry = this.createNamedGuide();
        entry.formula = formula;
        return entry;
    }
    
    /**
     * generate guides according to Formula instances in incoming AutoShape.
     * generated value will be cached in a pool.
     * a hashtable in PresetGeometryBuilder can be used to retrieve generated guide's name.
     */
    private void generateGuides() {
        Formula[] formulas = this.shape.getFormulas();
        if (formulas != null) {
            for (int i=0;i<formulas.length;i++) {
                // If a guide is already mapped at this index, it keeps its name and only its
                // formula is replaced, so references to that name stay valid.
                GuideEntry entry = (GuideEntry)this.indexToGuides.get(i);
                Formula formula = formulas[i];
                //NOTE: A guide may have already been generated, same guide will be reused.
                if (entry == null) {
                    entry = this.generateFromFormula(formula);
                    // Only newly made guides go into the pool; refilled entries are already in it,
                    // so no guide is added twice.
                    this.guidePool.add(entry);
                } else {
                    this.fillFromFormula(entry, formula);
                }
                this.indexToGuides.put(i, entry);
            }
        }
    }
    
    /**
     * try to generate a guide from incoming formula.
     * @see Equation
     * @see Formula
     * @param formula source Formula
     * @return
     */
    private GuideEntry generateFromFormula(Formula formula) {
        GuideEntry entry = this.createNamedGuide();
        this.fillFromFormula(entry, formula);
        return entry;
    }
    /**
     * fill a guide according to the equation type of incoming formula.
     * 
     * @param entry
     * @param formula
     */
    private void fillFromFormula(GuideEntry entry, Formula formula) {
        // The equation type picks the DrawingML formula. A type with no case here (10, 11, or
        // anything above 16) leaves the entry's formula as it was, which is null for a new entry.
        Equation equation = formula.equation;
        switch (equation.type) {
            case 0:{
                fillGuide(entry, DrawingMLFormula.Type.VAL, equation.params);
                break;
            }
            case 1:{
                fillGuide(entry, DrawingMLFormula.Type.ADD_SUB, equation.params);
                break;
            }
            case 2:{
                fillGuide(entry, DrawingMLFormula.Type.MUL_DIV, equation.params);
                break;
            }
            case 3:{
                // Copies the params and adds a constant 2 as the last operand, so (a, b) turns
                // into ADD_DIV(a, b, 2), which is the mean (a + b) / 2.
                ArrayList list = new ArrayList();
                Argument[] args = equation.params;
                for (Argument arg: args) {
                    list.add(arg);
                }
                list.add(new Argument(2));
                fillGuide(entry, DrawingMLFormula.Type.ADD_DIV, (Argument[])list.toArray(new Argument[0]));
                break;
            }
            case 4:{
                fillGuide(entry, DrawingMLFormula.Type.ABS, equation.params);
                break;
            }
            case 5:{
                fillGuide(entry, DrawingMLFormula.Type.MIN, equation.params);
                break;
            }
            case 6:{
                fillGuide(entry, DrawingMLFormula.Type.MAX, equation.params);
                break;
            }
            case 7:{
                fillGuide(entry, DrawingMLFormula.Type.IF_ELSE, equation.params);
                break;
            }
            case 8:{
                fillGuide(entry, DrawingMLFormula.Type.MOD, equation.params);
                break;
            }
            case 9:{
                fillGuide(entry, DrawingMLFormula.Type.ATAN, equation.params);
                break;
            }
            case 12:{
                fillGuide(entry, DrawingMLFormula.Type.COS_ATAN, equation.params);
                break;
            }
            case 13:{
                fillGuide(entry, DrawingMLFormula.Type.SIN_ATAN, equation.params);
                break;
            }
            case 14:{
                fillGuide(entry, DrawingMLFormula.Type.SQRT, equation.params);
                break;
            }
            case 15:{
                // Needs params[0] and params[1]; with fewer, the array access throws.
                this.fillSumAngleGuide(entry, equation.params);
                break;
            }
            case 16:{
                // Needs params[0] to params[2]; with fewer, the array access throws.
                this.fillEllipseGuide(entry, equation.params);
                break;
            }
        }
    }
    
    /**
     * fill a sum angle guide: the first argument added to two helper guides,
     * each scaling the second argument by 65536.
     * 
     * @param entry GuideEntry to be filled by SUMANGLE guide.
     * @param params coming from source formula.
     */
    private void fillSumAngleGuide(GuideEntry entry, Argument[] params) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.MUL_DIV;
        // MUL_DIV(x, 65536, 1) scales the second argument by 65536; for example 3 becomes 196608.
        formula.addArgument(this.generateFromArgument(params[1]));
        formula.addArgument(new ConstantOperand(65536.0F));
        formula.addArgument(new ConstantOperand(1.0F));
        GuideEntry firstGuideEntry = this.generateGuideFrom(formula);
        
        formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.MUL_DIV;
        formula.addArgument(this.generateFromArgument(params[1]));
        formula.addArgument(new ConstantOperand(65536.0F));
        formula.addArgument(new ConstantOperand(1.0F));
        GuideEntry secondGuideEntry = this.generateGuideFrom(formula);
        
        formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.ADD_SUB;
        formula.addArgument(this.generateFromArgument(params[0]));
        // The result is the first argument plus the first helper minus the second. The two helpers
        // are equal, so the sum equals params[0].
        formula.addArgument(new GuideReference(firstGuideEntry.name));
        formula.addArgument(new GuideReference(secondGuideEntry.name));
        
        entry.formula = formula;
    }
    
    /**
     * fill an ellipse guide: the third argument multiplied by the square root of
     * one minus the square of a helper guide built from the first two arguments.
     * @param entry
     * @param params
     */
    private void fillEllipseGuide(GuideEntry entry, Argument[] params) {
        // helper guide from the first and second argument
        DrawingMLFormula yFormula = new DrawingMLFormula();
        // This formula's type is not set, so it uses whatever default DrawingMLFormula has.
        yFormula.addArgument(this.generateFromArgument(params[0]));
        yFormula.addArgument(new ConstantOperand(1.0F));
        yFormula.addArgument(this.generateFromArgument(params[1]));
        // Each helper goes into the pool before the next is built, so later guides only refer to
        // names that already exist.
        GuideEntry yFormulaEntry = this.generateGuideFrom(yFormula);
        
        // square of the helper guide
        DrawingMLFormula yFormula2 = new DrawingMLFormula();
        yFormula2.type = DrawingMLFormula.Type.MUL_DIV;
        yFormula2.addArgument(new GuideReference(yFormulaEntry.name));
        yFormula2.addArgument(new GuideReference(yFormulaEntry.name));
        yFormula2.addArgument(new ConstantOperand(1.0F));
        GuideEntry yFormulaEntry2 = this.generateGuideFrom(yFormula2);
        
        //1-
        DrawingMLFormula form3 = new DrawingMLFormula();
        form3.type = DrawingMLFormula.Type.ADD_SUB;
        // ADD_SUB(1, 0, y2) gives 1 + 0 - y2; for example y2=0.25 gives 0.75, and SQRT then gives
        // about 0.866.
        form3.addArgument(new ConstantOperand(1.0F));
        form3.addArgument(new ConstantOperand(0.0F));
        form3.addArgument(new GuideReference(yFormulaEntry2.name));
        GuideEntry form3Entry = this.generateGuideFrom(form3);
        
        // SQRT(form3)
        DrawingMLFormula form4 = new DrawingMLFormula();
        form4.type = DrawingMLFormula.Type.SQRT;
        form4.addArgument(new GuideReference(form3Entry.name));
        GuideEntry form4Entry = this.generateGuideFrom(form4);
        
        // third argument * form4
        DrawingMLFormula form5 = new DrawingMLFormula();
        form5.type = DrawingMLFormula.Type.MUL_DIV;
        form5.addArgument(this.generateFromArgument(params[2]));
        form5.addArgument(new GuideReference(form4Entry.name));
        form5.addArgument(new ConstantOperand(1.0F));
        
        // The last step is stored in the caller's entry rather than the pool, so the entry keeps
        // the name it was given.
        entry.formula = form5;
    }

    /**
     * fill a guide with specific type and params.
     * @param entry GuideEntry to be filled
     * @param type Formula type
     * @param params arguments
     */
    private void fillGuide(GuideEntry entry, DrawingMLFormula.Type type, Argument[] params) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = type;
        for (Argument curArg : params) {
            formula.addArgument(this.generateFromArgument(curArg));
        }
        entry.formula = formula;
    }
    /**
     * generate formula value converter from source argument.
     * @see ConnectionValueConverter
     * @see Argument
     * @param arg source argument
     * @return
     */
    public ConnectionValueConverter generateFromArgument(Argument arg) {
        ConnectionValueConverter valueConverter = null;
        if (arg instanceof Argument.AdjustIndex) {
            // An adjust index is exported as its raw index number, not as a reference to the
            // adjust value guide.
            valueConverter = new ConstantOperand(arg.value);
        } else if (arg instanceof Argument.FormulaIndex) {
            Argument.FormulaIndex index = (Argument.FormulaIndex)arg;
            // The referenced formula must have been turned into a guide already; if not, entry is
            // null and reading its name throws.
            GuideEntry entry = (GuideEntry)this.indexToGuides.get(index.value);
            String guideName = entry.name;
            valueConverter = new GuideReference(guideName);
        } else if (arg instanceof Argument.Width) {
            valueConverter = new GuideReference(WIDTH_SYMBOL);
        } else if (arg instanceof Argument.Height) {
            valueConverter = new GuideReference(HEIGHT_SYMBOL);
        } else {
            // A plain argument, or any other subtype, becomes a constant of its value.
            valueConverter = new ConstantOperand(arg.value);
        }
        return valueConverter;
    }
    /**
     * create a guide with auto increasing id and name.
     * @see #generateNewGuideName()
     * @see GuideEntry#name
     * @return a GuideEntry instance with name only.
     */
    private GuideEntry createNamedGuide() {
        // The guide is not put in any pool here; callers decide if and where it goes.
        GuideEntry guideEntry = new GuideEntry();
        guideEntry.name = this.generateNewGuideName();
        return guideEntry;
    }
    /**
     * generate a auto increase unique id.
     * @return a unique id string.
     */
    private String generateNewGuideName() {
        String name = null;
        //NOTE: to make sure name not exists in guide and adjust value pool.
        do {
            // The counter always goes up, even past names that are taken, so each call gives a new
            // name such as Guide0, then Guide1.
            name = "Guide" + Integer.toString(this.lastGenId);
            this.lastGenId ++;
        } while (this.find(name) != null);
        return name;
    }
    /**
     * try to find a guide or adjustment value by name.
     * @param name guide name
     */
    private GuideEntry find(String name) {
        GuideEntry entry = this.findGuide(name);
        if (entry == null) {
            entry = this.findAdjustValue(name);
        }
        return entry;
    }
    /**
     * to find a guide with name.
     * @param name guide name
     */
    public GuideEntry findGuide(String name) {
        GuideEntry entry = null;
        for (Object element : this.guidePool) {
            GuideEntry curEntry = (GuideEntry)element;
            if (curEntry.name.equals(name)) {
                entry = curEntry;
                break;
            }
        }
        return entry;
    }
    /**
     * to find an adjustment guide with name.
     * @param name guide name
     */
    public GuideEntry findAdjustValue(String name) {
        GuideEntry entry = null;
        for (Object element : this.adjustValuePool) {
            GuideEntry curEntry = (GuideEntry) element;
            if (curEntry.name.equals(name)) {
                entry = curEntry;
                break;
            }
        }
        return entry;
    }
    /**
     * generate internal path list.
     * generated from @shape
     */
    private void generatePathList() {
        //1st. to get coordinate space.
        double width = this.shape.getCoordinateSpace().space.width;
        double height = this.shape.getCoordinateSpace().space.height;
        
        //2nd. create DrawingML required width and height.
        DrawingMLSTPositiveCoordinate w = new DrawingMLSTPositiveCoordinate();
        // Width and height are cut to whole numbers before use in the path and the sampling
        // rectangle.
        w.value = (long)width;
        DrawingMLSTPositiveCoordinate h = new DrawingMLSTPositiveCoordinate();
        h.value = (long)height;
        
        //3rd. create DrawingML path.
        DrawingMLCTPath2D path = new DrawingMLCTPath2D();
        path.w = w;
        path.h = h;

        //4th. to retrieve the AutoShape's path in current coordinate system.
        Rectangle rect = new Rectangle(0, 0, (int)width, (int)height);
        // A filled shape exports its fill outline, and any other shape exports its stroke path;
        // only one path is made either way.
        PathIterator pathIter = ( this.shape.getFillFormat().getBooleanProperty( FillFormat.FILLED )
                ? this.shape.getPath().getFillPath(this.shape, rect )
                : this.shape.getPath().getStrokePath(this.shape, rect) ).getPathIterator(null);
        
        //5th. to iterate all path entries in this AutoShape.
        while (!(pathIter.isDone())) {
            //6th. create DrawingML Path2D choice.
            DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
            // PathIterator can write up to six values, which is the three points of a cubic
            // segment.
            double[] coords = new double[6];
            // in this point, get the path type(move, line, curve...etc).
            int type = pathIter.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO: {
                    choice.object = this.generatePath2DMoveTo(coords);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    choice.object = this.generatePath2DLineTo(coords);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    choice.object = this.generatePath2DQuadBezierTo(coords);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    choice.object = this.generatePath2DCubicBezierTo(coords);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    choice.object = new DrawingMLCTPath2DClose();
                    break;
                }
            }
            
            // A segment type not listed above would leave choice.object null, but the choice is
            // still added.
            path.addChoice(choice);
            pathIter.next();
        }
        
        this.pathList = new DrawingMLCTPath2DList();
        this.pathList.addPath(path);
    }
    
    /**
     * generate a DrawingML CT path2d move to.
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo
     * @see PathIterator#SEG_MOVETO
     * @param coords all coordinates
     * @return the generated DrawingML CT path2d move to instance
     */
    private DrawingMLCTPath2DMoveTo generatePath2DMoveTo(double[] coords) {
        DrawingMLCTPath2DMoveTo moveTo = new DrawingMLCTPath2DMoveTo();
        // read the first 2 for move to path entries.
        moveTo.pt = this.generateAdjPoint2D(coords[0], coords[1]);
        return moveTo;
    }
    
    /**
     * generate a DrawingML CT path2d line to.
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo
     * @see PathIterator#SEG_LINETO
     * @param coords all coordinates
     * @return the generated DrawingML CT path2d line to instance
     */
    private DrawingMLCTPath2DLineTo generatePath2DLineTo(double[] coords) {
        DrawingMLCTPath2DLineTo lineTo = new DrawingMLCTPath2DLineTo();
        lineTo.pt = this.generateAdjPoint2D(coords[0], coords[1]);
        return lineTo;
    }
    
    /**
     * generate a DrawingML CT path2d quad bezier to.
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo
     * @see PathIterator#SEG_QUADTO
     * @param coords all coordinates
     * @return the generated DrawingML CT path2d quad bezier to instance
     */
    private DrawingMLCTPath2DQuadBezierTo generatePath2DQuadBezierTo(double[] coords) {
        DrawingMLCTPath2DQuadBezierTo quadBezier = new DrawingMLCTPath2DQuadBezierTo();
        quadBezier.addPoint(this.generateAdjPoint2D(coords[0], coords[1]));
        quadBezier.addPoint(this.generateAdjPoint2D(coords[2], coords[3]));
        return quadBezier;
    }
    /**
     * generate a DrawingML CT path2d cubic bezier to.
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo
     * @see PathIterator#SEG_CUBICTO
     * @param coords all coordinates
     * @return the generated DrawingML CT path2d cubic bezier to instance
     */
    private DrawingMLCTPath2DCubicBezierTo generatePath2DCubicBezierTo(double[] coords) {
        DrawingMLCTPath2DCubicBezierTo cubicBezier = new DrawingMLCTPath2DCubicBezierTo();
        cubicBezier.addPoint(this.generateAdjPoint2D(coords[0], coords[1]));
        cubicBezier.addPoint(this.generateAdjPoint2D(coords[2], coords[3]));
        cubicBezier.addPoint(this.generateAdjPoint2D(coords[4], coords[5]));
        return cubicBezier;
    }
    
    /**
     * generate a DrawingML CT Point2D.
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D
     * @param xValue x value in primary coordinate space.
     * @param yValue y value in primary coordinate space.
     * @return the generated DrawingML CT Point2D instance.
     */
    private DrawingMLCTAdjPoint2D generateAdjPoint2D(double xValue, double yValue) {
        DrawingMLCTAdjPoint2D adjPoint2D = new DrawingMLCTAdjPoint2D();
        // Each coordinate is cut toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        adjPoint2D.x = this.generateCoordinate((long)xValue);
        adjPoint2D.y = this.generateCoordinate((long)yValue);
        return adjPoint2D;
    }
    
    /**
     * generate a DrawingML Coordinate from direct value.
     * @see com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate
     * @see com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate
     * @param value direct value.
     * @return the generated DrawingML Coordinate
     */
    private DrawingMLSTAdjCoordinate generateCoordinate(long value) {
        DrawingMLSTCoordinate coord = new DrawingMLSTCoordinate();
        coord.value = value;
        
        DrawingMLSTAdjCoordinate adjCoord = new DrawingMLSTAdjCoordinate();
        adjCoord.coordinate = coord;
        
        return adjCoord;
    }
    
    /**
     * build connection site list.
     * generated from @shape
     */
    private void generateConnectionSiteList() {
        // Type 1 means custom sites and type 0 means the four sides of the rectangle; any other
        // type gives an empty list, never null.
        int connectionType = shape.getConnectType();
        switch (connectionType) {
            // custom
            case 1: {
                this.connectionSiteList = this.generateCustomConnectionSites();
                break;
            }
            // rectangular
            case 0: {
                this.connectionSiteList = this.generateRectangularConnectionSites();
                break;
            }
            default: {
                this.connectionSiteList = new DrawingMLCTConnectionSiteList();
            }
        }
    }
    
    /**
     * generate rectangular connection sites.
     * @see #WIDTH_SYMBOL
     * @see #HEIGHT_SYMBOL
     * @return connection site list as DrawingML format.
     */
    private DrawingMLCTConnectionSiteList generateRectangularConnectionSites() {
        DrawingMLCTConnectionSiteList connSiteList = new DrawingMLCTConnectionSiteList();
        // These guides hold w*1/2 and h*1/2, the middles of the sides.
        String halfWidthGuideName = this.generateCoordConvertGuide(WIDTH_SYMBOL, 1, 2).name;
        String halfHeightGuideName = this.generateCoordConvertGuide(HEIGHT_SYMBOL, 1, 2).name;
        // top center at 270 degree.
        this.addConnectionSite(connSiteList, DrawingMLSTAdjCoordinate.ofGuideName(halfWidthGuideName), DrawingMLSTAdjCoordinate.ofValue(0), 270);
        // bottom center at 90 degree.
        this.addConnectionSite(connSiteList, DrawingMLSTAdjCoordinate.ofGuideName(halfWidthGuideName), DrawingMLSTAdjCoordinate.ofGuideName(HEIGHT_SYMBOL), 90);
        // center left at 180 degree.
        this.addConnectionSite(connSiteList, DrawingMLSTAdjCoordinate.ofValue(0), DrawingMLSTAdjCoordinate.ofGuideName(halfHeightGuideName), 180);
        // center right at 0 degree.
        this.addConnectionSite(connSiteList, DrawingMLSTAdjCoordinate.ofGuideName(WIDTH_SYMBOL), DrawingMLSTAdjCoordinate.ofGuideName(halfHeightGuideName), 0);
        return connSiteList;
    }
    
    /**
     * generate custom connection sites.
     * @return connection site list as DrawingML format.
     */
    private DrawingMLCTConnectionSiteList generateCustomConnectionSites() {
        DrawingMLCTConnectionSiteList connSiteList = new DrawingMLCTConnectionSiteList();
        ArgumentPoint[] connectLoc = this.shape.getConnectLocation();
        int[] conAngles = this.shape.getConnectAngles();
        CoordinateSpace coordSpace = this.shape.getCoordinateSpace();
        Rectangle coordOutput = new Rectangle();
        // coordOutput takes the coordinate space rectangle and is the frame the connection points
        // are evaluated in.
        coordOutput.setRect(coordSpace.space);
        
        for (int i=0;i<connectLoc.length;i++) {
            //NOTE: To generate a guide like "w*20000/21600" is used to convert incoming argument value to current coordinate system.
            String x = this.generateCoordConvertGuide(WIDTH_SYMBOL, (int)connectLoc[i].x.evaluate(this.shape, true, coordOutput), (int)(coordSpace.space.width)).name;
            // Uses the coordinate space height as the divisor; a height of zero would make this
            // guide divide by zero.
            String y = this.generateCoordConvertGuide(HEIGHT_SYMBOL, (int)connectLoc[i].y.evaluate(this.shape, false, coordOutput), (int)(coordSpace.space.height)).name;
            int angle = 0;// NOTE: it is possible that "connect angle" might be null or it's length might not as same as "connect location".
            // Any site without a matching angle gets 0.
            if (conAngles != null && i < conAngles.length) {
                angle = conAngles[i];
            }
            this.addConnectionSite(connSiteList, DrawingMLSTAdjCoordinate.ofGuideName(x), DrawingMLSTAdjCoordinate.ofGuideName(y), angle);
        }
        return connSiteList;
    }
    
    /**
     * generate a DrawingML connection site as current connection site list's child.
     * @param list current connection site list, parent.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param angle connection site angle.
     */
    private void addConnectionSite(DrawingMLCTConnectionSiteList list, DrawingMLSTAdjCoordinate x, DrawingMLSTAdjCoordinate y, int angle) {
        DrawingMLCTAdjPoint2D point = new DrawingMLCTAdjPoint2D();
        point.x = x;
        point.y = y;
        DrawingMLCTConnectionSite site = new DrawingMLCTConnectionSite();
        site.ang = DrawingMLSTAdjAngle.ofAngle(angle);
        site.pos = point;
        list.addSite(site);
    }
    
    /**
     * generate a guide for coordinate converting.
     * @param text base text
     * @param numerator base numerator
     * @param denominator base denominator
     * @return a GuideEntry instance.
     */
    public GuideEntry generateCoordConvertGuide(String text, int numerator, int denominator) {
        DrawingMLFormula formula = new DrawingMLFormula();
        formula.type = DrawingMLFormula.Type.MUL_DIV;
        formula.addArgument(new GuideReference(text));
        formula.addArgument(new ConstantOperand(numerator));
        formula.addArgument(new ConstantOperand(denominator));
        return this.generateGuideFrom(formula);
    }
    /**
     * generate a guide from incoming DrawingML formula.
     * @param formula incoming DrawingML formula.
     * @return a GuideEntry instance.
     */
    private GuideEntry generateGuideFrom(DrawingMLFormula formula) {
        GuideEntry entry = this.createNamedGuide();
        entry.formula = formula;
        this.guidePool.add(entry);
        return entry;
    }
    /**
     * generate DrawingML adjust coordinate from source argument.
     * @see DrawingMLSTAdjCoordinate
     * @see Argument
     * @param arg source argument.
     * @return a DrawingMLSTAdjCoordinate instance.
     */
    public DrawingMLSTAdjCoordinate generateAdjCoord(Argument arg) {
        DrawingMLSTAdjCoordinate coord = new DrawingMLSTAdjCoordinate();
        // Compares the exact class, so only plain Argument objects become a fixed coordinate;
        // subclasses are handled below.
        if (arg.getClass() == Argument.class) {
            DrawingMLSTCoordinate drawMLCoord = new DrawingMLSTCoordinate();
            drawMLCoord.value = (long)arg.value;
            coord.coordinate = drawMLCoord;
        } else if (arg instanceof Argument.FormulaIndex) {
            Argument.FormulaIndex index = (Argument.FormulaIndex)arg;
            GuideEntry entry = (GuideEntry)this.indexToGuides.get(index.value);
            coord.geomGuideName = entry.name;
        } else if (arg instanceof Argument.AdjustIndex) {
            Argument.AdjustIndex index = (Argument.AdjustIndex)arg;
            // The adjust index is looked up in the formula guide table, not the adjust value
            // table, so the name found is that of the formula guide at the same index.
            GuideEntry entry = (GuideEntry)this.indexToGuides.get(index.value);
            coord.geomGuideName = entry.name;
        } else if (arg instanceof Argument.Width) {
            coord.geomGuideName = WIDTH_SYMBOL;
        } else if (arg instanceof Argument.Height) {
            coord.geomGuideName = HEIGHT_SYMBOL;
        } else {
            // For other argument kinds this returns null instead of an empty coordinate.
            coord = null;
        }
        return coord;
    }
    /**
     * Looks in the formula guide table even though the name points to adjust values; it returns
     * null if no guide is stored at that index.
     */
    public String generateNameFromAdjustValueIndex(int index) {
        GuideEntry entry = (GuideEntry)this.indexToGuides.get(index);
        return (entry == null)? null:entry.name; 
    }
    /**
     * Looks in the adjust value table even though the name points to guides; it returns null if no
     * entry is stored at that index.
     */
    public String generateFromGuideIndex(int index) {
        GuideEntry entry = (GuideEntry)this.indexToAdjustValues.get(index);
        return (entry == null)? null:entry.name; 
    }
}
