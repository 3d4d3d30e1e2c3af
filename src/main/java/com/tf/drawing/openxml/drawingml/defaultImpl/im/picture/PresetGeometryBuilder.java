/*
 * Translates a DrawingML preset-geometry definition into the VML-style pieces the drawing code
 * uses. Adjust values become an int constant table, each guide becomes one or more Formula
 * entries, and path commands become VmlPathSegments collected in a DrawingMLPathParser and wrapped
 * in a VmlPath. Connection points, path values and the text rectangle become Arguments. All of
 * this work is done in the constructor, which fills the public fields; getConstants and
 * getFormulas expose the tables afterwards. Names resolve through two maps that grow as the
 * constructor runs, and helper formulas for composite operations share one list with the guides.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.Argument;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConnectionValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathSegment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public final class PresetGeometryBuilder {
    /**
     * Adjust values in registration order; a value's position here is the adjust index that
     * adjustIndexes stores for its name and that getConstants reports.
     */
    private ArrayList constants = new ArrayList();
    /**
     * Maps an adjust name to its Integer position in constants; because Hashtable.put replaces, a
     * repeated name keeps only the last index.
     */
    private Hashtable adjustIndexes = new Hashtable();
    /**
     * Holds every Formula in index order: each guide's own formula plus the helper formulas that
     * composite guides and arcs append, so a guide's position in guideList is not its index here.
     */
    private ArrayList formulas = new ArrayList();
    /**
     * Maps a guide name to the index of that guide's own formula in formulas, which comes after
     * any helpers the guide created.
     */
    private Hashtable formulaIndexes = new Hashtable();

    /**
     * Filled in by the constructor; points and pathValues stay null when their input collection is
     * null, and textBoxRect stays null unless all four rect sides resolve.
     */
    public ShapePath shapePath = null;
    public ArgumentPoint[] points = null;
    public int[] pathValues = null;
    public TextBoxRect textBoxRect = null;

    /**
     * The steps run in this order because the resolvers only see names already in adjustIndexes
     * and formulaIndexes: adjusts first, then guides, then the path, points, values and text
     * rectangle, which may refer to either. Path building appends its arc helpers after all guide
     * formulas, so guide indexes are settled before the path is read.
     */
    @SuppressWarnings("unchecked")
    public PresetGeometryBuilder(Collection adjGuideList, Collection guideList, Iterator pathIterator,
            Collection points, Collection valueList, DrawingMLCTGeomRect rect) {
        // put adjusts
        registerConstants(adjGuideList);

        // put guides
        buildFormulas(guideList);

        // create path parser
        DrawingMLPathParser pathParser = buildPathParser(pathIterator);
        // The parser already holds the finished segments, so VmlPath reads them rather than
        // parsing text.
        shapePath = new VmlPath(pathParser);

        this.points = convertPoints(points);
        this.pathValues = convertValues(valueList);

        // put textbox rect.
        if (rect != null) {
            Argument l = toArgument(ConnectionValueConverter.fromCoordinate(rect.l));
            Argument r = toArgument(ConnectionValueConverter.fromCoordinate(rect.r));
            Argument t = toArgument(ConnectionValueConverter.fromCoordinate(rect.t));
            Argument b = toArgument(ConnectionValueConverter.fromCoordinate(rect.b));
            // toArgument returns null for an unknown name, so one unresolved side leaves
            // textBoxRect null instead of producing a partial rectangle.
            if (l != null && r != null && t != null && b != null) {
                this.textBoxRect = TextBoxRect.DEFAULT;
                TextBoxRect.TextBoxBounds tbb = new TextBoxRect.TextBoxBounds(l, t, r, b);
                this.textBoxRect = new TextBoxRect();
                textBoxRect.textBoxBounds = new TextBoxRect.TextBoxBounds[] { tbb };
            }
        }
    }

    /**
     * Unboxes constants into a new array on each call; element i is the value whose adjust index
     * is i.
     */
    public final int[] getConstants() {
        int[] intArray = new int[constants.size()];
        for (int i = 0; i < constants.size(); ++i) {
            intArray[i] = (Integer) constants.get(i);
        }
        return intArray;
    }
    
    /**
     * Returns guide formulas together with helper formulas, in the order that
     * Argument.FormulaIndex values refer to.
     */
    public final Formula[] getFormulas() {
        return (Formula[]) formulas.toArray(new Formula[0]);
    }

    // ///////////////////////////////////////////////////////////////////////
    // we assume that there is no forward-reference in the collection.
    // ///////////////////////////////////////////////////////////////////////

    private void registerConstants(Collection adjGuideList) {
        // Registers only VAL adjust guides whose first argument is a ConstantOperand; any other
        // entry is skipped and its name never gets an adjust index, so references to it fall
        // through to keywords in toArgument. A null or empty collection registers nothing.
        if (adjGuideList != null && adjGuideList.size() > 0) {
            for (Iterator i = adjGuideList.iterator(); i.hasNext();) {
                GuideEntry adjGuideEntry = (GuideEntry) i.next();

                // gets value only.
                if (adjGuideEntry.formula.type != DrawingMLFormula.Type.VAL) {
                    continue;
                }

                // Only the first argument is read; further arguments are ignored and an entry with
                // none is skipped.
                Iterator j = adjGuideEntry.formula.arguments.iterator();
                if (j.hasNext()) {
                    ConnectionValueConverter arg = (ConnectionValueConverter) j.next();
                    if (arg instanceof ConstantOperand) {
                        // The index is taken before the add, so it equals the new value's
                        // position; the value is cast to int, so 3.7 is stored as 3.
                        adjustIndexes.put(adjGuideEntry.name, constants.size());
                        ConstantOperand operand = (ConstantOperand) arg;
                        constants.add(Integer.valueOf((int) operand.value));
                    }
                }
            }
        }
    }

    /**
     * Appends one Formula per guide in collection order, after any helper formulas that guide
     * needs, and records the guide's own index under its name. A guide can only refer to guides
     * and adjusts that precede it, because lookups use the maps as they stand at that moment.
     */
    private void buildFormulas(Collection guideList) {
        if (guideList != null) {
            for (Iterator i = guideList.iterator(); i.hasNext();) {
                GuideEntry guide = (GuideEntry) i.next();
                Equation equation = null;

                DrawingMLFormula formula = guide.formula;
                DrawingMLFormula.Type type = formula.type;

                // Types with a direct equation code get the guide's arguments converted one for
                // one by toArgument, so an unresolved name becomes a null parameter.
                if (formula.type == DrawingMLFormula.Type.MUL_DIV) {
                    // create predefined equations.
                    equation = createEquation(2);

                } else if (formula.type == DrawingMLFormula.Type.ADD_SUB) {
                    // create predefined equations.
                    equation = createEquation(1);

                } else if (formula.type == DrawingMLFormula.Type.IF_ELSE) {
                    // create predefined equations.
                    equation = createEquation(7);

                } else if (formula.type == DrawingMLFormula.Type.ABS) {
                    // create predefined equations.
                    equation = createEquation(4);

                } else if (formula.type == DrawingMLFormula.Type.COS_ATAN) {
                    // create predefined equations.
                    equation = createEquation(12);

                } else if (formula.type == DrawingMLFormula.Type.MAX) {
                    // create predefined equations.
                    equation = createEquation(6);

                } else if (formula.type == DrawingMLFormula.Type.MIN) {
                    // create predefined equations.
                    equation = createEquation(5);

                } else if (formula.type == DrawingMLFormula.Type.MOD) {
                    // create predefined equations.
                    equation = createEquation(8);

                } else if (formula.type == DrawingMLFormula.Type.SIN_ATAN) {
                    // create predefined equations.
                    equation = createEquation(13);

                } else if (formula.type == DrawingMLFormula.Type.SQRT) {
                    // create predefined equations.
                    equation = createEquation(14);

                } else if (formula.type == DrawingMLFormula.Type.VAL) {
                    // create predefined equations.
                    equation = createEquation(0);

                }

                if (equation != null) {
                    Iterator it = formula.arguments.iterator();
                    ArrayList d = new ArrayList();
                    while (it.hasNext()) {
                        ConnectionValueConverter arg = (ConnectionValueConverter) it.next();
                        d.add(toArgument(arg));
                    }
                    equation.params = (Argument[]) d.toArray(new Argument[0]);
                }

                // The remaining types have no single code and are assembled from helper formulas;
                // as the ADD_DIV comment shows, code 1 with (x, y, 0) yields x + y and code 2 with
                // (z, 1, a) yields z / a.
                if (equation == null) {
                    if (type == DrawingMLFormula.Type.ADD_DIV) {
                        // z = x + y;
                        // return z/a;
                        Iterator it = formula.arguments.iterator();

                        // Reads exactly three arguments x, y and a, and fewer throw
                        // NoSuchElementException. With x = 4, y = 6 and a = 5, the sum 10 is
                        // appended as a helper at index n, and the guide's own formula lands at n
                        // + 1, giving 10 * 1 / 5 = 2.
                        equation = newEquation(2,
                                addFormulaWithOperands(1,
                                        toArgument((ConnectionValueConverter) it.next()), toArgument((ConnectionValueConverter) it
                                                .next()), new Argument(0)),
                                new Argument(1),
                                toArgument((ConnectionValueConverter) it.next()));

                    } else if (type == DrawingMLFormula.Type.ATAN) {
                        // convert y/x
                        Iterator it = formula.arguments.iterator();

                        // The code 9 result is multiplied by 60000 and divided by 65536, moving it
                        // from 65536 units per degree (the unit of the full-turn constant used for
                        // arcs) to DrawingML's 60000 units per degree; 45 degrees goes from
                        // 2949120 to 2700000.
                        equation = newEquation(2, addFormula(9,
                                toArgument((ConnectionValueConverter) it.next()), toArgument((ConnectionValueConverter) it.next())),
                                new Argument(60000), new Argument(65536));

                    } else if (type == DrawingMLFormula.Type.PIN) {
                        // PIN needs three arguments and appends three helpers (two differences and
                        // a nested choice) before the guide's own formula, so it occupies four
                        // entries.
                        Iterator it = formula.arguments.iterator();
                        ConnectionValueConverter x = (ConnectionValueConverter) it.next();
                        ConnectionValueConverter y = (ConnectionValueConverter) it.next();
                        ConnectionValueConverter z = (ConnectionValueConverter) it.next();

                        // x > y ? x : (y > z ? z : y)

                        Argument condArg1 = addFormulaWithOperands(1, toArgument(x), new Argument(0),
                                toArgument(y));

                        Argument condArg2 = addFormulaWithOperands(1, toArgument(y), new Argument(0),
                                toArgument(z));

                        Argument falseArg = addFormulaWithOperands(7, condArg2, toArgument(z),
                                toArgument(y));

                        // The IF_ELSE code picks its second operand when the first is positive.
                        // For x = 5, y = 10 and z = 8, x - y = -5 selects falseArg. There, y - z =
                        // 2 selects z, giving 8.
                        equation = newEquation(7, condArg1, toArgument(x), falseArg);

                    } else if (type == DrawingMLFormula.Type.COS) {
                        // create predefined equations.
                        equation = createAngleEquation(11, formula);

                    } else if (type == DrawingMLFormula.Type.SIN) {
                        // create predefined equations.
                        equation = createAngleEquation(10, formula);

                    } else if (type == DrawingMLFormula.Type.TAN) {
                        // create predefined equations.
                        equation = createAngleEquation(17, formula);
                    }
                }

                // Every guide gets an entry here, even when no branch matched, and its index is
                // read after any helpers were appended, so references reach the guide's final
                // formula rather than a helper.
                Formula f = new Formula(equation);

                // add formula.
                formulaIndexes.put(guide.name, formulas.size());
                formulas.add(f);
            }
        }
    }

    /**
     * Builds a SIN, COS or TAN equation whose first operand passes through unchanged and whose
     * angle operand is rescaled by 65536/60000 through a helper; for example, 5400000 (90 degrees)
     * becomes 5898240. Needs two arguments.
     */
    private Equation createAngleEquation(int type, DrawingMLFormula formula) {
        Equation equation;
        // create predefined equations.
        Iterator it = formula.arguments.iterator();
        ConnectionValueConverter x = (ConnectionValueConverter) it.next();
        ConnectionValueConverter y = (ConnectionValueConverter) it.next();

        Argument[] args = new Argument[] { toArgument(x),

                addFormulaWithOperands(2, toArgument(y), new Argument(65536), new Argument(60000)) };
        equation = createEquation(type);
        equation.params = args;
        return equation;
    }

    /**
     * Appends a two-operand helper equation and returns a FormulaIndex pointing at it; it is used
     * here with codes 9, 10 and 11.
     */
    private Argument.FormulaIndex addFormula(int eqType, Argument argA, Argument argB) {
        // predefined equation doesn't have operands.
        Argument[] args = new Argument[] { argA, argB };
        Equation e = createEquation(eqType);
        e.params = args;
        formulas.add(new Formula(e));

        Argument.FormulaIndex formulaIndex = new Argument.FormulaIndex();
        formulaIndex.value = formulas.size() - 1;
        return formulaIndex;
    }

    /**
     * Appends a three-operand helper and returns its FormulaIndex; since Java evaluates nested
     * calls in the argument list first, inner helpers land at lower indexes than the formula that
     * uses them.
     */
    private Argument.FormulaIndex addFormulaWithOperands(int eqType, Argument argA, Argument argB, Argument argC) {
        // user defined equation always has fixed number operands.
        Equation e = newEquation(eqType, argA, argB, argC);
        formulas.add(new Formula(e));

        Argument.FormulaIndex formulaIndex = new Argument.FormulaIndex();
        formulaIndex.value = formulas.size() - 1;
        return formulaIndex;
    }

    /**
     * Sets type explicitly on the result of Equation.create so the stored code matches the one
     * requested.
     */
    private static Equation createEquation(int eqType) {
        Equation e = Equation.create(eqType);
        e.type = eqType;
        return e;
    }

    /**
     * Builds a three-parameter equation without appending it; buildFormulas appends it as the
     * guide's own formula.
     */
    @SuppressWarnings("synthetic-access")
    private Equation newEquation(int eqType, Argument aArg,
            Argument bArg, Argument cArg) {
        // user defined equation always has fixed number operands.
        Argument[] args = new Argument[] { aArg, bArg, cArg };
        Equation e = createEquation(eqType);
        e.params = args;
        return (e);
    }

    /**
     * For each path, emits optional stroke and fill markers, then one segment per command, then a
     * type-4 marker. The current point is held as Arguments, so the arc can express its center and
     * end as formulas of it.
     */
    private DrawingMLPathParser buildPathParser(Iterator pathIterator) {
        // create path definition.
        DrawingMLPathParser parser = new DrawingMLPathParser();
        while (pathIterator.hasNext()) {
            DrawingMLCTPath2D path2d = (DrawingMLCTPath2D) pathIterator.next();

            Iterator pathDataIter = path2d.iteratePath2DChoices();
            // Each path restarts the current point at (0, 0); this start only matters to an arc
            // that precedes any move or line.
            Argument currentX = Argument.create(21);
            currentX.value = 0;
            Argument currentY = Argument.create(21);
            currentY.value = 0;
            ArgumentPoint currentPoint = new ArgumentPoint(currentX, currentY);

            // check stroke
            if (path2d.getStroke() != null && path2d.getStroke() == false) {
                // Stroke is a Boolean that may be null; only an explicit false adds the type-9
                // marker, ahead of the path's commands.
                VmlPathSegment ns = new VmlPathSegment();
                ns.setType(9);
                parser.addSegment(ns);
            }

            // check fill
            if ("none".equals(path2d.getFill())) {
                // A fill value of "none" adds the type-8 marker; null or any other value adds
                // nothing.
                VmlPathSegment s = new VmlPathSegment();
                s.setType(8);
                parser.addSegment(s);
            }

            PathSegment segment = null;
            while (pathDataIter.hasNext()) {
                DrawingMLCTPath2DChoice choice = (DrawingMLCTPath2DChoice) pathDataIter.next();
                Object pathData = choice.getObject();
                if (pathData instanceof DrawingMLCTPath2DMoveTo) { // move to
                    segment = createMoveOrLineSegment(0, ((DrawingMLCTPath2DMoveTo) pathData).getPt(), currentPoint);
                } else if (pathData instanceof DrawingMLCTPath2DLineTo) { // line to
                    segment = createMoveOrLineSegment(1, ((DrawingMLCTPath2DLineTo) pathData).getPt(), currentPoint);
                } else if (pathData instanceof DrawingMLCTPath2DArcTo) {
                    // An arc is given by radii and angles relative to the current point, so its
                    // center and end must be computed. The start and end offsets are ellipse
                    // points at the start and end angles. The center is the current point minus
                    // the start offset, and the end becomes the new current point.
                    DrawingMLCTPath2DArcTo arcTo = (DrawingMLCTPath2DArcTo) pathData;

                    VmlPathSegment s = new VmlPathSegment();
                    s.type = 10;
                    Argument wr = toCoordinateArgument(arcTo.getWR());
                    Argument hr = toCoordinateArgument(arcTo.getHR());
                    Argument stAng = toAngleArgument(arcTo.getStAng());
                    Argument swAng = toAngleArgument(arcTo.getSwAng());
                    //CHECKSTYLE:OFF
                    Argument.FormulaIndex destStAng = addFormulaWithOperands(2, stAng,
                            new Argument(65536), new Argument(60000));
                    // End angle in rescaled units is start plus sweep, each first multiplied by
                    // 65536/60000; a 90 degree start and 180 degree sweep give 5898240 + 11796480
                    // = 17694720.
                    Argument.FormulaIndex destEdAng = addFormulaWithOperands(1, destStAng,
                            addFormulaWithOperands(2, swAng, new Argument(65536), new Argument(60000)),
                            new Argument(0));
                    //CHECKSTYLE:ON
                    // choose start point.
                    ArgumentPoint pt = computePolarPoint(computeHypotenuse(destStAng, wr, hr), destStAng);
                    // ea is the start value for the segment, obtained by scaling the offset by the
                    // radii, with y negated, and passing both to code 9, the code the ATAN guide
                    // wraps; ev below is the same for the end.
                    Argument ea = computeDistance(pt, wr, hr);
                    ArgumentPoint st = new ArgumentPoint(new Argument(0), new Argument(0));
                    //CHECKSTYLE:OFF
                    // choose end point.
                    ArgumentPoint pt1 = computePolarPoint(computeHypotenuse(destEdAng, wr, hr), destEdAng);
                    Argument ev = computeDistance(pt1, wr, hr);

                    // sweep angle from start to end, adjusted by a full turn (360 * 65536).
                    Argument.FormulaIndex arc0 = addFormulaWithOperands(1, new Argument(0), ev, ea);
                    // arc0 is ev minus ea; a positive difference has a full turn subtracted, so
                    // arc1 is never positive: 5898240 becomes -17694720.
                    Argument.FormulaIndex arc1 = addFormulaWithOperands(
                            7,
                            arc0,
                            addFormulaWithOperands(1, new Argument(0), arc0, new Argument(
                                    23592960)), arc0);
                    // For a positive sweep the value is arc1; otherwise a full turn is added back,
                    // so -17694720 would become 5898240.
                    Argument.FormulaIndex edAng = addFormulaWithOperands(
                            7,
                            swAng,
                            arc1,
                            addFormulaWithOperands(1, new Argument(23592960), arc1, new Argument(0)));
                    //CHECKSTYLE:ON
                    ArgumentPoint centerPt = addPoints(st, currentPoint, pt);
                    // The arc's end point becomes the current point for the next segment.
                    ArgumentPoint endPt = addPoints(pt1, currentPoint, pt);
                    // centerPt and endPt are built from the old current point first; assigning new
                    // references here leaves the helpers and segments already built untouched.
                    currentPoint.x = endPt.x;
                    currentPoint.y = endPt.y;
                    // Parameters are center x, center y, the two radii, the start value ea and the
                    // end value edAng.
                    s.params = new Argument[] { centerPt.x, centerPt.y, wr, hr, ea, edAng };
                    segment = s;
                } else if (pathData instanceof DrawingMLCTPath2DCubicBezierTo) { // cubic bezier to
                    DrawingMLCTPath2DCubicBezierTo cubicBezier = (DrawingMLCTPath2DCubicBezierTo) pathData;
                    VmlPathSegment s = new VmlPathSegment();
                    s.type = 2;
                    Argument[] params = new Argument[6];
                    Iterator bi = cubicBezier.iteratePoints();
                    // A cubic Bézier reads exactly three points (two controls and the end), and
                    // fewer throw NoSuchElementException; the end becomes the current point and
                    // fills params 4 and 5.
                    DrawingMLCTAdjPoint2D colum1 = (DrawingMLCTAdjPoint2D) bi.next();
                    //CHECKSTYLE:OFF
                    Argument x1 = toCoordinateArgument(colum1.getX());
                    Argument y1 = toCoordinateArgument(colum1.getY());
                    //CHECKSTYLE:ON
                    params[0] = x1;
                    params[1] = y1;

                    DrawingMLCTAdjPoint2D colum2 = (DrawingMLCTAdjPoint2D) bi.next();
                    //CHECKSTYLE:OFF
                    Argument x2 = toCoordinateArgument(colum2.getX());
                    Argument y2 = toCoordinateArgument(colum2.getY());
                    //CHECKSTYLE:ON
                    params[2] = x2;
                    params[3] = y2;

                    DrawingMLCTAdjPoint2D colum3 = (DrawingMLCTAdjPoint2D) bi.next();
                    //CHECKSTYLE:OFF
                    currentPoint.x = toCoordinateArgument(colum3.getX());
                    currentPoint.y = toCoordinateArgument(colum3.getY());
                    //CHECKSTYLE:ON
                    params[4] = currentPoint.x;
                    params[5] = currentPoint.y;
                    s.params = params;
                    segment = s;
                } else if (pathData instanceof DrawingMLCTPath2DQuadBezierTo) { // quadratic curve to
                    // A quadratic Bézier reads two points, the control and the end, and the end
                    // becomes the current point.
                    DrawingMLCTPath2DQuadBezierTo quadBezier = (DrawingMLCTPath2DQuadBezierTo) pathData;
                    VmlPathSegment s = new VmlPathSegment();
                    s.type = 18;
                    Argument[] params = new Argument[4];

                    Iterator bi = quadBezier.getPoints();
                    DrawingMLCTAdjPoint2D colum1 = (DrawingMLCTAdjPoint2D) bi.next();
                    //CHECKSTYLE:OFF
                    Argument x1 = toCoordinateArgument(colum1.getX());
                    Argument y1 = toCoordinateArgument(colum1.getY());
                    //CHECKSTYLE:ON
                    params[0] = x1;
                    params[1] = y1;

                    DrawingMLCTAdjPoint2D colum2 = (DrawingMLCTAdjPoint2D) bi.next();
                    //CHECKSTYLE:OFF
                    currentPoint.x = toCoordinateArgument(colum2.getX());
                    currentPoint.y = toCoordinateArgument(colum2.getY());
                    //CHECKSTYLE:ON
                    params[2] = currentPoint.x;
                    params[3] = currentPoint.y;

                    s.params = params;
                    segment = s;
                } else if (pathData instanceof DrawingMLCTPath2DClose) { // close path.
                    // Close carries no parameters and leaves the current point as it was.
                    VmlPathSegment s = new VmlPathSegment();
                    s.setType(3);
                    segment = s;
                }

                parser.addSegment(segment);
            }

            // end of this path.
            segment = new VmlPathSegment();
            // Every path ends with a type-4 segment, even a path with no commands.
            segment.setType(4);
            parser.addSegment(segment);
        }
        return parser;
    }

    /**
     * Replaces the current point's coordinate objects rather than mutating them, so the same
     * Argument instances serve as this segment's params and as the base for a following arc.
     * Move-to (type 0) and line-to (type 1) differ only in the type set here.
     */
    private PathSegment createMoveOrLineSegment(int segType, DrawingMLCTAdjPoint2D pt, ArgumentPoint currentPt) {
        //CHECKSTYLE:OFF
        currentPt.x = toCoordinateArgument(pt.getX());
        currentPt.y = toCoordinateArgument(pt.getY());

        VmlPathSegment segment = new VmlPathSegment();
        segment.type = segType;
        segment.params = new Argument[] { currentPt.x, currentPt.y };
        //CHECKSTYLE:ON

        return segment;
    }

    /**
     * Returns the ellipse's polar radius at angle ea for radii a and b, computed as a*b / sqrt(a²
     * + (b² - a²)·cos²(ea)). It uses the COS code with a unit factor and square-root code 14, the
     * code the SQRT guide uses, and appends nine helpers. For a circle (a = b) it reduces to a.
     */
    private Argument computeHypotenuse(Argument ea, Argument a, Argument b) {
        //CHECKSTYLE:OFF
        Argument.FormulaIndex a2 = addFormulaWithOperands(2, a, a, new Argument(1));
        Argument.FormulaIndex b2 = addFormulaWithOperands(2, b, b, new Argument(1));
        Argument.FormulaIndex tanArg = addFormula(11, new Argument(1), ea);
        Argument.FormulaIndex tan2 = addFormulaWithOperands(2, tanArg, tanArg, new Argument(1));
        Argument.FormulaIndex os2 = addFormulaWithOperands(1,
                addFormulaWithOperands(2,
                        addFormulaWithOperands(1, new Argument(0), b2, a2), tan2, new Argument(1)),
                a2, new Argument(0));
        // square root takes a single operand.
        Argument[] args = new Argument[] { os2 };
        Equation e = createEquation(14);
        e.params = args;
        formulas.add(new Formula(e));
        Argument.FormulaIndex os = new Argument.FormulaIndex();
        os.value = formulas.size() - 1;
        //CHECKSTYLE:ON
        return addFormulaWithOperands(2, a, b, os);
    }

    /**
     * Returns the offset (distance·cos angle, distance·sin angle) through the codes the COS and
     * SIN guides map to; the angle is expected in rescaled units.
     */
    private ArgumentPoint computePolarPoint(Argument distance, Argument angle) {
        Argument wC = addFormula(11, distance, angle);
        Argument hC = addFormula(10, distance, angle);
        return new ArgumentPoint(wC, hC);
    }

    /**
     * Multiplies x by wR and y by hR with the sign flipped, then passes both to code 9, the code
     * the ATAN guide wraps.
     */
    private Argument computeDistance(ArgumentPoint polarPoint, Argument wR, Argument hR) {
        Argument distWidth  = addFormulaWithOperands(2, wR, polarPoint.x, new Argument(1));
        Argument distHeight = addFormulaWithOperands(2, hR, polarPoint.y, new Argument(-1));
        return addFormula(9, distWidth, distHeight);
    }

    /**
     * Returns st + add1 - add2 on each axis through the ADD_SUB code; with st at the origin, this
     * is add1 - add2.
     */
    private ArgumentPoint addPoints(ArgumentPoint st, ArgumentPoint add1, ArgumentPoint add2) {
        Argument.FormulaIndex x = addFormulaWithOperands(1, st.x, add1.x, add2.x);
        Argument.FormulaIndex y = addFormulaWithOperands(1, st.y, add1.y, add2.y);
        return new ArgumentPoint(x, y);
    }

    /**
     * Converts each connection point's x and y with toArgument; unresolved names give null
     * coordinates, and a null collection gives a null array rather than an empty one.
     */
    private ArgumentPoint[] convertPoints(Collection points) {
        ArgumentPoint[] result = null;
        if (points != null) {
            ArrayList al = new ArrayList();
            for (Iterator i = points.iterator(); i.hasNext();) {
                ConnectionPoint cp = (ConnectionPoint) i.next();
                al.add(new ArgumentPoint(toArgument(cp.x), toArgument(cp.y)));
            }
            result = (ArgumentPoint[]) al.toArray(new ArgumentPoint[al.size()]);
        }
        return result;
    }

    /**
     * Keeps constant values cast to int; any other operand, such as a guide reference, becomes 0
     * so positions still line up with the input.
     */
    private static int[] convertValues(Collection values) {
        int[] result = null;
        if (values != null) {
            ArrayList al = new ArrayList();
            for (Iterator i = values.iterator(); i.hasNext();) {
                ConnectionValueConverter cvc = (ConnectionValueConverter) i.next();
                if (cvc instanceof ConstantOperand) {
                    ConstantOperand operand = (ConstantOperand) cvc;
                    al.add(Integer.valueOf((int) operand.value));
                } else {
                    al.add(Integer.valueOf(0));
                }
            }
            result = new int[al.size()];
            for (int i = 0; i < al.size(); ++i) {
                result[i] = (Integer) al.get(i);
            }
        }
        return result;
    }

    /**
     * Guides are checked before adjusts, so a shared name resolves to the guide. Names not yet
     * registered fall to fixed keywords and then the VML custom-type check, and anything else
     * yields null. A value that is neither a reference nor a constant also yields null.
     */
    public final Argument toArgument(ConnectionValueConverter value) {
        Argument result = null;
        if (value instanceof GuideReference) {
            GuideReference guideRef = (GuideReference) value;
            String reference = guideRef.name;
            Integer refIndex;

            // check guide
            if ((refIndex = (Integer) formulaIndexes.get(reference)) != null) {
                // corresponds guide index
                Argument.FormulaIndex formulaIndex = new Argument.FormulaIndex();
                formulaIndex.value = refIndex;

                result = formulaIndex;
            } else if ((refIndex = (Integer) adjustIndexes.get(reference)) != null) {
                // check adjust
                // corresponds adjust index
                Argument.AdjustIndex adjustIndex = new Argument.AdjustIndex();
                adjustIndex.value = refIndex;

                result = adjustIndex;
            } else {
                // check keywords.
                // note!
                // drawingml shape used these keywords instead of a user defined equations.
                if (reference.equalsIgnoreCase("w")) {
                    // Matching ignores case; l and t both map to TopLeft, r and b to BottomRight,
                    // and hc and vc to Center.
                    result = new Argument.Width();
                } else if (reference.equalsIgnoreCase("h")) {
                    result = new Argument.Height();
                } else if (reference.equalsIgnoreCase("l") || reference.equalsIgnoreCase("t")) {
                    result = new Argument.TopLeft();
                } else if (reference.equalsIgnoreCase("r") || reference.equalsIgnoreCase("b")) {
                    result = new Argument.BottomRight();
                } else if (reference.equalsIgnoreCase("hc") || reference.equalsIgnoreCase("vc")) {
                    result = new Argument.Center();
                } else if (Argument.isCustomType(reference)) {
                    // check vml's keyword
                	result = new Argument.CustomType(reference);
                } else {
                    // found unknown keyword.
                    result = null;
                }
            }
        } else if (value instanceof ConstantOperand) {
            // The int cast drops any fraction, so 2.9 becomes 2.
            ConstantOperand constant = (ConstantOperand) value;
            result = new Argument();
            result.value = (int) constant.value;
        }
        return result;
    }

    /**
     * A literal coordinate wins; otherwise the guide name is looked up in guides, then adjusts.
     * There is no keyword fallback here as there is in toArgument, so any other name, or neither
     * field set, returns null.
     */
    private Argument toCoordinateArgument(DrawingMLSTAdjCoordinate arg) {
        Argument argument = null;
        if (arg.coordinate != null) {
            // longValue followed by an int cast wraps values beyond the int range instead of
            // clamping them.
            int value = (int) arg.coordinate.value.longValue();
            argument = new Argument(value);
        } else if (arg.geomGuideName != null) {
            if (formulaIndexes.containsKey(arg.geomGuideName)) {
                Argument.FormulaIndex formulaIndex = new Argument.FormulaIndex();
                formulaIndex.value = (Integer) formulaIndexes.get(arg.geomGuideName);
                argument = formulaIndex;
            } else if (adjustIndexes.containsKey(arg.geomGuideName)) {
                Argument.AdjustIndex adjustIndex = new Argument.AdjustIndex();
                adjustIndex.value = (Integer) adjustIndexes.get(arg.geomGuideName);
                argument = adjustIndex;
            }
        }
        return argument;
    }

    /**
     * Uses the same lookup order as toCoordinateArgument; a literal angle keeps its DrawingML
     * units, and any rescaling happens in the arc helpers that use it.
     */
    private Argument toAngleArgument(DrawingMLSTAdjAngle arg) {
        Argument argument = null;
        if (arg.angle != null) {
            int value = arg.angle.value.intValue();
            argument = new Argument(value);
        } else if (arg.geomGuideName != null) {
            if (formulaIndexes.containsKey(arg.geomGuideName)) {
                Argument.FormulaIndex formulaIndex = new Argument.FormulaIndex();
                formulaIndex.value = (Integer) formulaIndexes.get(arg.geomGuideName);
                argument = formulaIndex;
            } else if (adjustIndexes.containsKey(arg.geomGuideName)) {
                Argument.AdjustIndex adjustIndex = new Argument.AdjustIndex();
                adjustIndex.value = (Integer) adjustIndexes.get(arg.geomGuideName);
                argument = adjustIndex;
            }
        }
        return argument;
    }
}
