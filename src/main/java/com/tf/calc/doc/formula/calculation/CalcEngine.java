package com.tf.calc.doc.formula.calculation;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.GroupNode;
import com.tf.calc.doc.GroupNodeList;
import com.tf.calc.doc.ParentNode;
import com.tf.calc.doc.formula.FormulaUtil;
import com.tf.common.util.FeatureFlags;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.CvSheetAdapter;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * CalcEngine is the engine of Formula Calculating
 */
public final class CalcEngine {

  /**
   * Document
   */
  protected CalcWorkbook document;

  /** The listeners */
  private List listeners = new ArrayList(1);
  
  /** The chart objects which will be calculated. */
  private List pendingChartObjects = new ArrayList();
  
  /** The shared result of formula evaluation */
  private static CalcState evalResult;

  /** The dirty set of cell (range)s */
  private DependencyTable dirtySet;

  /** The secondary dirty set of cell (range)s */
  private DependencyTable secondaryDirtySet;
  
  /** indicates if this engine finds some circular dependencies */
  private boolean circularDetected;
  
  /** all pending cells */
  private transient List pendingCells;
  
  /** whether we are collecting all cell objects */
  private transient boolean collecting;

  /** A temporal container of collecting dependent neighbors */
  private List tempList;

  /** cells referring to a name */
  private HashSet ownedCells;
  
  /** The map that contains the cell and named formula */
  private HashMap cellNames;
  
  /** whether we need to send a sheet calculate event */
  public boolean needsSheetEvent;
  

  /** The calculator of this engine */
  public FormulaCalculator calculator;

  /** The dependency tracker */
  private CalculationEngine dependencyTracker;
  
  /** The chain tracker */
  private FormulaDependencyList chainTracker;
  
  /** The engine compiling array formulas */
  private FormulaParser arrayFormulaHelper;
  
  /** A current iteration guard */
  private Recalculable iterationGuard;
  
  /**
   * Creates a new instance of CalcEngine.
   */
  public CalcEngine(CalcWorkbook doc) {
    super();
    pendingCells = new ArrayList();
    ownedCells = new HashSet();
    cellNames = new HashMap();
    circularDetected = false;
    collecting = false;
    dirtySet = new DependencyTable();
    secondaryDirtySet = new DependencyTable();
    tempList = new ArrayList();
    needsSheetEvent = false;

    document = doc;
    calculator = new FormulaCalculator(document);
    dependencyTracker = new CalculationEngine(doc, this);
    chainTracker = new FormulaDependencyList(doc);
    arrayFormulaHelper = new FormulaParser(doc);
    // evalResult is static, so every engine shares one result object. Each constructor call
    // replaces it.
    evalResult = new CalcState();
  }
  
  /**
   * Recalculates formulas in a workbook and stacks them into a chain of cells.
   * <BR>This method should be called after deserializing</BR>
   */
  @SneakyThrows
  public final void recalculateAll() {
    CvSheetAdapter names = document.getWorkbookModel();

    // calculates all names first
    for (int i = 0; i < names.size(); i++) {
      GroupNode node = (GroupNode) names.get(i);
      node.setCalculated(true);
      node.enabled = true;
      node.calculate(document);
      node.enabled = false;
    }
    
    for (int i = 0; i < names.size(); i++) {
      GroupNode node = (GroupNode) names.get(i);
      
      try {
        if (node.getTokens() != null) {
          int sIndex = node.getSheetIndex();
          
          // Book-level names are evaluated under sheet index 0xFFFE instead of their own sheet
          // index.
          if (node.bookLevel)
            sIndex = 0xFFFE;
          
          calculator.calculate(evalResult, 105, node.getName(), node.getTokens(), sIndex, 0, 0);
          node.type = evalResult.level;
          node.enabled = evalResult.enabled;
          node.active = evalResult.active;
          notifyCellChanged(document.cellRefs.addSheetRef(sIndex, sIndex), node, evalResult);
          
          // ignores any references in name
          if (node.enabled && node.type == 0 && node.children.size() == 0 && node.references.size() == 0)
          {
            node.setCalculated(true);
            node.calculate(document);
            node.setCalculated(false);
          }
        }
      } catch (LabelFormulaException e) {
        // ignores it
      }
      node.setCalculated(true);
    }
    
    List groups = new ArrayList();
    for (int i = 0; i < names.size(); i++)
      groups.add((GroupNode) names.get(i));
    
    if (groups.size() > 0) {
      try {
        calculateList(groups, null);
      } catch (CircularRefException e) {
        TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
      }
    }
  
    // determines it
    int sheetCount = document.getSheetCount();
    // The loop uses <= sheetCount, and a null check on each sheet allows for index gaps.
    for (int i = 0; i <= sheetCount; i++) {
      CVSheet sheet = document.getSheet(i);

      if (sheet != null) {
        int sheetIdx = sheet.getIndex();
        int docIdx = document.cellRefs.addSheetRef(sheetIdx, sheetIdx);
        CellIterator2 iter = sheet.allCells((byte) 64);
        while (iter.hasNext()) {
          FormulaCell cell = (FormulaCell) iter.entry.getValue();
          try {
            byte[] tokens = cell.getFormulaBytes();
            
            // skips it in case it is a shared formula
            if (FormulaUtil.isSharedFormula(tokens))
              continue;
            
            int sIndex = cell.getSheetIndex();
            int row = cell.getRow();
            int col = cell.getColumn();
            calculator.calculateWithReference(evalResult, 100, null, tokens, sIndex, row, col, null, true);
          } catch (LabelFormulaException e) {
            // The first failed evaluation turns on collection mode. If an iteration guard exists
            // and forbids iteration, the error is rethrown instead.
            if (!collecting) {
              if (iterationGuard != null && !iterationGuard.isRecalcNeeded()) {
                throw e;
              }
              collecting = true;
            }
            
            // compiles the formula again
            byte[] tokens = arrayFormulaHelper.compile(cell.getFormulaBytes(), cell.getRow(), cell.getColumn());
            cell.setFormulaBytes(tokens);
            
            try {
              // determines it once more
              calculator.calculateFormula(evalResult, 100, null, tokens,
                  cell.getSheetIndex(), cell.getRow(), cell.getColumn(), -1, -1, null, false);
            } catch (LabelFormulaException e2) {
              // ignores it
            }
          }
          
          notifyCellChanged(docIdx, cell, evalResult);
        }
        
        RangeEntryList arrays = sheet.getArrayFormulas();
        for (int j = 0; j < arrays.items.size(); j++) {
          recalculateArrayFormulaInternal((ArrayFormulaCell) arrays.get(j));
        }
        
        if (sheet.getShapeCount() > 0) {
          // A table can have a chart shape
          ShapeCollection shapeColl = sheet.getShapes();
          for (int j = 0; j < shapeColl.size(); j++) {
            IShape shape = shapeColl.getShape(j);
            if (shape instanceof CVHostControlShape) {
              Copyable source = ((CVHostControlShape) shape).getDataSource();
              if (source instanceof CalcChartData) {
                recalculateChart((CalcChartData) source);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Recalculates a spreadsheet <b><em>cell</em></b>.
   *
   * @param cell     a formula cell you want to reevaluate
   */
  public synchronized final void recalculateCell(FormulaCell cell) {
    byte[] tokens = cell.getFormulaBytes();
    
    // skip it in case it is a shared formula
    if (FormulaUtil.isSharedFormula(tokens))
      return;

    int row = cell.getRow();
    int col = cell.getColumn();

    try {
      calculator.calculateFormula(evalResult, 100, null,
          tokens, cell.getSheetIndex(), row, col, -1, -1, null, false);
      registerCell(cell.getSheetIndex(), cell, evalResult);
      // When a history frame exists, a cell reading a circular formula is marked dirty and takes
      // over that formula's reference.
      if (dependencyTracker.hasHistory())
        markCircularDependency(cell, evalResult);
      if (document.getCalcOptions().isManual())
        dependencyTracker.addDependency(cell);
    }

    // do nothing
    catch (LabelFormulaException ex) {
    }
  }

  /**
   * Recalculates a spreadsheet <b><em>array formula</em></b>.
   *
   * @param array     a array formula you want to reevaluate
   */
  public synchronized final void recalculateArrayFormula(ArrayFormulaCell array) {
    int sIndex = array.getSheetIndex();
    
    try {
      byte[] tokens = array.tokens;
      CellRange range = array.sheet;
      
      calculator.calculateFormula(evalResult, 102, null, tokens,
          array.getSheetIndex(), range.startRow, range.startCol,
          0, 0, range, false);
      registerCell(sIndex, array, evalResult);
      if (dependencyTracker.hasHistory())
        markCircularDependency(array, evalResult);
      if (document.getCalcOptions().isManual())
        dependencyTracker.addDependency(array);
    } 
    
    // do nothing
    catch (LabelFormulaException ex) {
    }
  }
  
  private synchronized void recalculateArrayFormulaInternal(ArrayFormulaCell array) {
    int sIndex = array.getSheetIndex();
    
    try {
      byte[] tokens = array.tokens;
      CellRange range = array.sheet;
      
      calculator.calculateFormula(evalResult, 102, null, tokens,
          array.getSheetIndex(), range.startRow, range.startCol,
          0, 0, range, false);
      notifyCellChanged(document.cellRefs.addSheetRef(sIndex, sIndex), array, evalResult);
      if (dependencyTracker.hasHistory())
        markCircularDependency(array, evalResult);
      if (document.getCalcOptions().isManual())
        dependencyTracker.addDependency(array);
    } 
    
    // do nothing
    catch (LabelFormulaException ex) {
    }
  }
  
  /**
   * Marks <em>p</em> as dirty and replaces its reference if it refers to a
   * formula cell which is part of a circular chain.
   * @param   p      parent cell
   * @param   state    the result of calculation
   */
  private void markCircularDependency(ParentNode p, CalcState state) {
    List areaList = state.cellList;
    CalcSheet sheet = (CalcSheet) document.getSheet(p.getSheetIndex());
    
    for (int i = 0; i < areaList.size(); i++) {
      CellArea area = (CellArea) areaList.get(i);
      List list = new ArrayList();

      // collects all formulas matching it
      CellIterator2 iter = sheet.cells((byte) 64,
                                      area.getTopRow(), (short) area.getLeftCol(), 
                                      area.getBottomRow(), (short) area.getRightCol());
      while (iter.hasNext()) {
        list.add((FormulaCell) iter.entry.getValue());
      }

      // The first circular formula found ends the search. After that, p is dirty and has replaced
      // the reference.
      for (int j = 0; j < list.size(); j++) {
        ParentNode c = (FormulaCell) list.get(j);
        if (c.isCircular()) {
          p.setDirty(true);
          dependencyTracker.replaceReference(c, p);
          return;
        }
      }
    }
  }
  
  /**
   ** Recalculates a spreadsheet <B><EM>named range</EM></B>.
   **
   ** @param node     a named range you want to evaluate again
   **/  
  public synchronized final void recalculateNamedFormula(GroupNode node) {
    if (node.getTokens() != null) {
      int sIndex = node.getSheetIndex();
      
      if (node.bookLevel)
        sIndex = 0xFFFE;
          
      try {
        calculator.calculateFormula(evalResult, 105, node.getName(),
            node.getTokens(), sIndex, 0, 0, -1, -1, null, false);
        registerCell(sIndex, node, evalResult);
        {
          String name = node.getName();
          // Only the first cell mapped to this name is recalculated, because of the break below.
          if (cellNames.containsValue(name)) {
            for (Iterator iter = cellNames.entrySet().iterator(); iter.hasNext();) {
              Map.Entry entry = (Map.Entry) iter.next();
              if (((String) entry.getValue()).equals(name)) {
                CalcCell cell = (CalcCell) entry.getKey();
  
                // re-calculates the cell associated with this named formula.
                refreshCell((FormulaCell) cell);
                cell.calculate(document);
                recalculateCell((FormulaCell) cell);
                break;
              }
            }
          }
        }
        
        node.type = evalResult.level;
        node.enabled = evalResult.enabled;
        node.active = evalResult.active;
        
        // ignores any references in name
        node.setCalculated(true);
        if (node.enabled && node.type == 0 && node.children.size() == 0 && node.references.size() == 0)
          node.calculate(document);
      } catch (LabelFormulaException e) {
        // ignores it
      }
    }
  }

  /**
   * Recalculates a spreadsheet <b><em>chart object</em></b>.
   *
   * @param chart     The chart object.
   */
  public synchronized final void recalculateChart(CalcChartData chart) {
    ArrayList references = chart.collectReferences();
    
    // The chart's references are merged into a state that starts out circular, so registerCell
    // puts the chart in dirtySet.
    CalcState tmpState = new CalcState();
    tmpState.circular = true;
    
    if (references.size() > 0) {
      for (int i = 0; i < references.size(); i++) {
        try {
          // calculates it
          byte[] addr = (byte[]) references.get(i);
          calculator.calculate(evalResult, 106, null, addr, chart.getSheetIndex(), 0, 0);
          tmpState.merge(evalResult);
        } catch (LabelFormulaException e) {
          // ignores it
        }
      }
    }
    
    // keeps all records
    dependencyTracker.addDependency(chart);
    registerCell(chart.getSheetIndex(), chart, tmpState);
  }

  /**
   * Re-evaluates any formulas contained by a given range.
   * 
   * @param range     the target range
   */
  public synchronized final void recalculateRange(CellRegion range) {
    // re-calculates cell formulas
    CellRange[] sub = range.getRanges();
    CVSheet sheet = document.getSheet(range.getSheetIndex(document));
    for (int i = 0; i < sub.length; i++) {
      CellIterator2 iter = sheet.cells(
          (byte) 64, sub[i].startRow,
          sub[i].startCol, sub[i].endRow, sub[i].endCol);
      while (iter.hasNext()) {
        refreshCell((FormulaCell) iter.entry.getValue());
      }
    }
    // re-calculates array formulas
    RangeEntryList arrays = sheet.getArrayFormulas().inRegion(range);
    for (int i = 0; i < arrays.items.size(); i++) {
      ArrayFormulaCell arrEntry = (ArrayFormulaCell) arrays.get(i);
      refreshArrayFormula(arrEntry);
    }
  }
  
  /**
   ** Removes bindings of a spreadsheet cell.
   ** This method should be used in pair with the <I>recalculateCell</I>.
   ** @param   cell    cell to be determined again
   **/   
  public synchronized final void refreshCell(FormulaCell cell) {
    try {
      // decomposes former relations to refresh
      calculator.calculateFormula(evalResult, 100, null, cell.getFormulaBytes(),
          cell.getSheetIndex(), cell.getRow(), cell.getColumn(), -1, -1, null, false);
      unregisterCell(cell.getSheetIndex(), cell, evalResult);
      dependencyTracker.removeDependency(cell);

      // A cell that was circular is removed from dirtySet, so it is not recalculated later as a
      // dirty entry.
      if (evalResult.circular) {
        dirtySet.remove(cell);
      }
    } catch (LabelFormulaException e) {
      // does nothing
    }
  }
  
  private synchronized void refreshArrayFormula(ArrayFormulaCell arrEntry) {
    try {
      int sIndex = arrEntry.getSheetIndex();
      
      byte[] tokens = arrEntry.tokens;
      CellRange range = arrEntry.sheet;

      // decomposes former relations to refresh
      calculator.calculateFormula(evalResult, 102, null, tokens, sIndex,
                                    range.startRow, range.startCol,
                                    0, 0, range, false);
      unregisterCell(sIndex, arrEntry, evalResult);
      
      dependencyTracker.removeDependency(arrEntry);

      if (evalResult.circular) {
        dirtySet.remove(arrEntry);
      }
    } catch (LabelFormulaException e) {
      // does nothing
    }
  }
  
  /**
   * Deletes any calculation relationship associated a name you try to re-evaluate.
   *
   * @param node     name to evaluate again
   */
  public synchronized final void refreshNamedFormula(GroupNode node) {
    if (node.getTokens() != null) {
      int sIndex = node.getSheetIndex();
      
      if (node.bookLevel)
        sIndex = 0xFFFE;
            
      try {
        calculator.calculate(evalResult, 105, node.getName(), node.getTokens(), sIndex, 0, 0);
        unregisterCell(sIndex, node, evalResult);
      } catch (LabelFormulaException e) {
        // ignores it
      }
    }
  }

  /**
   * Unapplies bindings of a chart object you want to determine again.
   * @param chart     chart object to be determined again
   */
  public synchronized final void refreshChart(CalcChartData chart) {
    ArrayList references = chart.collectReferences();
    
    CalcState tmpState = new CalcState();
    if (references.size() > 0) {
      for (int i = 0; i < references.size(); i++) {
        try {
          // calculates a reference within the chart object.
          byte[] addr = (byte[]) references.get(i);
          calculator.calculate(evalResult, 106, null, addr, chart.getSheetIndex(), 0, 0);
          tmpState.merge(evalResult);
        } catch (LabelFormulaException e) {
          // ignores it
        }
      }
    }
    
    // removes calc relationship and keeps chart object to refresh.
    unregisterCell(chart.getSheetIndex(), chart, tmpState);
    int docIdx = dependencyTracker.document.cellRefs.addSheetRef(chart.getSheetIndex(), chart.getSheetIndex());
    // The chart is unbound and then queued again in pending under its sheet's extern index, so it
    // is recalculated later.
    dependencyTracker.pending.appendToGroup(docIdx, chart);
  }
  
  /**
   * Deletes named and cell formulas in a given sheet.
   * @param sIndex     a sheet index to wipe out
   */
  public synchronized final void removeSheet(int sIndex) {
    CalcSheet sheet = (CalcSheet) document.getSheet(sIndex);
    // Sheet type 2 holds a chart. Only its chart is unbound, and its cells and names are left as
    // they are.
    if (sheet.getSheetType() == 2) {
      CalcChartData chart = sheet.chartData;
      refreshChart(chart);
    } else {
      // removes cells first
      CellIterator2 iter = sheet.allCells((byte) 64);
      while (iter.hasNext()) {
        refreshCell((FormulaCell) iter.entry.getValue());
      }

      RangeEntryList arrays = sheet.getArrayFormulas();
      for (int i = 0; i < arrays.items.size(); i++)
        refreshArrayFormula((ArrayFormulaCell) arrays.get(i));
      
      // removes names for the sheet
      document.getWorkbookModel().removeSheet(sIndex);

      // refreshes an embedded chart object also.
      ShapeCollection shapeColl = sheet.getShapes();
      if (shapeColl.size() > 0) {
        for (int j = 0; j < shapeColl.size(); j++) {
          IShape shape = shapeColl.getShape(j);
          if (shape instanceof CVHostControlShape) {
            Copyable source = ((CVHostControlShape) shape).getDataSource();
            if (source instanceof CalcChartData) {
              refreshChart((CalcChartData) source);
            }
          }
        }
      }
    }
    
    // updates any cross-sheet references in the document too.
    ExternSheetRefTable refs = document.cellRefs;
    for (int i = 0; i < refs.size(); i++) {
      ExternSheetRef ref = (ExternSheetRef) refs.get(i);
      
      int firstSheet = ref.firstTab;
      int lastSheet = ref.lastTab;
      
      // Deleting a sheet shifts later sheet indexes down by one. A reference to only the deleted
      // sheet becomes -1 to -1. A span ending on it, or containing it, loses one from its last
      // sheet. For example, deleting 2 turns 1..3 into 1..2, and 3..4 into 2..3.
      if (lastSheet == sIndex) {
        if (firstSheet == lastSheet) {
          firstSheet = lastSheet = -1;
        } else
          --lastSheet;
      } else if (lastSheet > sIndex) {
        if (firstSheet <= sIndex) {
          --lastSheet;
        } else if (firstSheet > sIndex) {
          --firstSheet;
          --lastSheet;
        }
      }
      
      ref.firstTab = firstSheet;
      ref.lastTab = lastSheet;
    }
    
    // drops chained cells of the removed sheet
    FormulaDependencyList chainList = chainTracker;
    // i is stepped back after each removal so that the element moved into slot i is still checked.
    for (int i = 0; i < chainList.items.size(); i++) {
      if (((CalcCell) chainList.items.get(i)).getSheetIndex() == sIndex) {
        chainList.items.remove(i);
        i--;
      }
    }
  }
  
  /**
   * Determines the spreadsheet by using simple pre-ordered occurring.
   */
  public synchronized final void recalculateSheet(CalcSheet sheet) throws CircularRefException {
    SparseCellTable table = sheet.calcEngine;
    ArrayList cells = new ArrayList();
    for (int row = 0; row <= table.getLastIndex() + 1; row++) {
      List groups;
      // The loop runs one row past the last index, and that extra step reads wholeRowCell. Groups
      // with xti -1 are skipped.
      if (row == table.getLastIndex() + 1) {
        groups = table.wholeRowCell.groups;
      } else {
        FormulaGroupList list = table.getCell(row);
        if (list == null)
          continue;
        groups = list.groups;
      }
      
      for (int i = 0; i < groups.size(); i++) {
        PositionTable group = (PositionTable) groups.get(i);

        if (group.xti != -1)
          collectFromChain(group, cells);
      }
    }

    calculateList(cells, null);
  }

  /**
   * Recalculates all of dependents to a given sheet.
   * 
   * @param sIndex     a sheet index to find all reverse-dependents
   */
  public synchronized final void recalculateDependentsOfSheet(int sIndex)
          throws CircularRefException {
    SparseCellTable table = ((CalcSheet) document.getSheet(sIndex)).calcEngine;
    FormulaDependencyList chainList = chainTracker;
    List depends = new ArrayList();

    // collects all cells in the dependency graph refering to the sheet. 
    for (int i = 0; i < chainList.items.size(); i++) {
      CalcCell cell = (CalcCell) chainList.items.get(i);
      List matches;
      // Kind 0 entries are plain formula cells. Other entries in the chain are read as array
      // formulas.
      if (cell.getKind2() == 0) {
        matches = ((FormulaCell) cell).findSheetRefs(chainList.workbook, sIndex);
      } else {
        ArrayFormulaCell array = (ArrayFormulaCell) cell;
        matches = FormulaCell.collectSheetRefs(array.arrayInfo.rules, chainList.workbook, sIndex);
      }
      
      if (matches != null) {
        depends.add(new DependencyRecord(chainList, cell, matches));
      }
    }

    List list = new LinkedList();
    for (int i = 0; i < depends.size(); i++) {
      CalcCell cell = ((DependencyRecord) depends.get(i)).target;
      list.add(cell);
        
      List areas = ((DependencyRecord) depends.get(i)).ranges;
      for (int j = 0; j < areas.size(); j++) {
        IndexedReference index = (IndexedReference) areas.get(j);
        // Mark type 2 is applied again for each sheet reference found, before the dependents are
        // recalculated.
        table.applyToRange(cell, index.reference, index.index, index.reference.getExternIndex(),
            (byte) 2, null);
      }
    }

    calculateList(list, null);
  }

  /**
   * Shifts all sheet references in the book after a sheet is moved.
   * 
   * @param sheetIdxFrom   the old sheet index
   * @param sheetIdxTo   the new sheet index
   */
   public synchronized final void shiftReferences(int sheetIdxFrom, int sheetIdxTo)
           throws CircularRefException {
    ExternSheetRefTable refs = document.cellRefs;
    
    List indices = new ArrayList();
    for (int i = 0; i < refs.size(); i++) {
      ExternSheetRef ref = (ExternSheetRef) refs.get(i);
      
      int first = ref.firstTab;
      int last = ref.lastTab;
      
      if (first == last) {
        if (sheetIdxFrom < sheetIdxTo) {
          first = ExternSheetRefTable.adjustOnDelete(sheetIdxFrom, sheetIdxTo, first);
          last = first;
        } else {
          first = ExternSheetRefTable.adjustOnInsert(sheetIdxFrom, sheetIdxTo, first);
          last = first;
        }
      } else {
        if (sheetIdxFrom < sheetIdxTo) {
          // A span whose first sheet is the one moved forward keeps its first index, unless the
          // target lies before the last sheet. For example, a span 2..4 with 2 moved to 6 keeps
          // its first index and only adjusts its last.
          if ((sheetIdxFrom != first) || (sheetIdxTo < last)) {
            first = ExternSheetRefTable.adjustOnDelete(sheetIdxFrom, sheetIdxTo, first);
          }
          last = ExternSheetRefTable.adjustOnDelete(sheetIdxFrom, sheetIdxTo, last);
        } else {
          // When moving backward, the last index is kept only for a span whose last sheet is the
          // moved one and whose first sheet is at or after the target.
          if ((sheetIdxFrom != last) || (sheetIdxTo > first)) {
            last = ExternSheetRefTable.adjustOnInsert(sheetIdxFrom, sheetIdxTo, last);
          }
          first = ExternSheetRefTable.adjustOnInsert(sheetIdxFrom, sheetIdxTo, first);
        }
      }
      
      // Only references whose bounds changed are recalculated, through
      // chainTracker.collectByRefIndexes.
      if ((first != ref.firstTab) || (last != ref.lastTab)) {
        indices.add(Integer.valueOf(i));
      }
      
      ref.firstTab = first;
      ref.lastTab = last;
    }
    
    calculateList(chainTracker.filterByRefs(indices), null);
  }
  

  /**
   * Determines formula cells and names within the given range and all cells or names
   * referring to the range by using dependence.
   *
   * @param    region   A target range to determine
   */
  public final void recalculateAfterChange(CellRegion region) throws CircularRefException {
    int sIndex = region.getSheetIndex(document);
    int docIndex = region.sheetIndex;
    CellRegion sub = dependencyTracker.collectCells(docIndex);

    // Cells recorded for this sheet's extern index are merged with the region, so both are
    // recalculated together.
    if (sub.getRangeCount() > 0) {
      // re-calculates regions inserted
      sub.addAll(region);
      region = sub;
    }
    recalculateRangeInternal(region);

    // determines cells depending on any region in other sheets
    for (int i = 0; i < document.getSheetCount(); i++) {
      // Other sheets are checked only through their own pending cells in the tracker, not through
      // the region itself.
      if (i != sIndex) {
        CellRegion other = dependencyTracker.collectCells(document.cellRefs.addSheetRef(i, i));
        if (other.getRangeCount() > 0) {
          recalculateRangeInternal(other);
        }
      }
    }
  }
  
  /**
   * Determines all cells or names referring to any cell or name in the region.
   * @param   region    the target region to determine again
   */
  private void recalculateRangeInternal(CellRegion region) throws CircularRefException {
    List group = new ArrayList();

    if (region != null) {
      CellRange[] ranges = region.getRanges();
      CalcSheet sheet = (CalcSheet) document.getSheet(region.getSheetIndex(document));
      for (int i = 0; i < ranges.length; i++) {
        group.addAll(findDependents(sheet, ranges[i].toReference(document)));
      }
    }

    CellRange defaultArea = null;
    if ((region != null) && (region.getRangeCount() > 0))
      defaultArea = region.getRange(0);
    
    calculateList(group, defaultArea);
  }

  /**
   * Determines cells, arrayFormulas or objects pending.
   * 
   * @return   <em>true</em> if anything was pending; <em>false</em> otherwise.
   */
  @SneakyThrows
  private boolean calculatePending() {
    boolean calculated;
    boolean changed;
    try {
      calculated = true;
      CalculationEngine tracker = this.dependencyTracker;
      changed = tracker.dependents.collectAll().size() > 0
          || tracker.pending.collectAll().size() > 0
          || tracker.hasHistory();

      try {
        // re-calculates all pending cells and names
        this.dependencyTracker.recalculate();

        if (needsSheetEvent) {
          document.fireEvent(new CVEvent(document, "SheetCalculate", null, null));
          needsSheetEvent = false;
        }
      } finally {
        // This runs in a finally block, so the pending cells are handled even if
        // dependencyTracker.recalculate() throws. If that direct pass finds a cycle, its
        // CircularRefException replaces any exception already in flight.
        if (!FeatureFlags.isEnabled() && pendingCells != null && pendingCells.size() > 0
            && calculateListDirect(pendingCells, null)) {
          throw new CircularRefException();
        }
      }
    } catch (Throwable ex) {
      // The link cache is cleared before rethrowing, so a failed pass leaves no cached values
      // behind. The rethrow is allowed because of @SneakyThrows on a method that declares no
      // checked exceptions.
      document.sheetTable.failedNames.clear();
      throw ex;
    }
      
    if (changed) {
      document.sheetTable.failedNames.clear();
    } else {
      document.sheetTable.failedNames.clear();
      calculated = false;
    }
    return calculated;
  }
  
  /**
   * This method collects cells or names matching the given range and calculates them.
   * @param     region    the range to collect
   */
  public final void collectDirtyRange(CellRegion region) throws CircularRefException {
    CellRange[] ranges = region.getRanges();
    List matches = new ArrayList();

    List dirtyCells = dirtySet.collectAll();
    for (int i = 0; i < dirtyCells.size(); i++) {
      CalcCell cell = (CalcCell) dirtyCells.get(i);
      CellArea[] rules = cell.getRules();

      if (rules == null) {
        continue;
      }

      boolean affected = false;
      for (int j = 0; j < ranges.length; j++) {
        for (int k = 0; k < rules.length; k++) {
          CellArea boundary = rules[k];

          try {
            CellRange range = ranges[j];
            // A range that covers every column is tested as it is. One that covers every row is
            // skipped, because range is set to null. Any other range is widened to full rows, from
            // column 0 to the maximum column.
            if (!range.coversAllColumns(document)) {
              if (range.coversAllRows(document)) {
                range = null;
              } else {
                range = new CellRange(range.startRow, 0, range.endRow,
                    document.getMaxColumn());
              }
            }

            if ((range != null) && boundary.isWithin(range.toReference(document))) {
              affected = true;
              break;
            }
          } catch (Exception ex) {
            // tries the next rule if any error occurs
          }
        }
      }

      if (affected) {
        // A dirty name (kind 2) adds its descendants rather than itself.
        if (cell.getKind2() == 2) {
          ((GroupNode) cell).collectDescendants(matches);
        } else {
          matches.add(cell);
        }
      }
    }
    
    CellRange defaultArea = null;
    if ((ranges != null) && (ranges.length > 0))
      defaultArea = ranges[0];
    calculateList(matches, defaultArea);
  }

  /**
   * Determines cells or names pending.
   */
  public final void calculateDirty() {
    if (document.getCalcOptions().isAutomatic()) {
      try {
        // needsSheetEvent is forced off so that calculatePending fires no SheetCalculate event. It
        // is set to true only after a pass that did not throw.
        needsSheetEvent = false;
        calculatePending();
        needsSheetEvent = true;
      } finally {
        // pendingCells is emptied even if calculatePending throws, so cells queued by
        // notifyCellChanged are never carried into the next call.
        pendingCells.clear();
      }
    }
  }

  /**
   * Refreshes formulas within the range affected by an insertion or deletion.
   * 
   * @param range    region of cells to evaluate
   */
  public final void recalculateRangeAt(CellRange range, CalcSheet sheet, int shiftType) {
    // The range is first stretched by computeRange, and then the formulas in it are unbound.
    recalculateRangeCells(sheet, computeRange(range, sheet, shiftType));
  }
  

  /**
   * Updates a set of spreadsheet cell (range)s by inserting or deleting cells.
   *
   * @param range    area to insert or delete
   * @param shiftType    a flag to determine a direction to fill cells to
   * @param    simulate     If true, references are not shifted
   */
  public final void insertDeleteRange(CellRange range, CalcSheet sheet, int shiftType, boolean simulate) throws CircularRefException {
    // Cells inside the affected range are recorded in the dirty sets before any reference is
    // shifted.
    collectRangeDependents(sheet, computeRange(range, sheet, shiftType));

    SparseCellTable table = sheet.calcEngine;

    // collect any formulas, objects or arrays referring to the shifted area
    List objects = findDependents(sheet,
        isRowOrColShift(shiftType)
            ? document.createRange(range.startRow, (int) range.startCol, table.getLastIndex(), (int) range.endCol)
            : document.createRange(range.startRow, (int) range.startCol, range.endRow,
                (int) sheet.getSheetLimits().getMaxColumn()));
    
    if (!simulate) {
      int overlap = 0;

      switch (shiftType) {
        case 4:
          overlap = (range.endRow - range.startRow + 1) * -1;
          break;
        case 5:
          overlap = range.endRow - range.startRow + 1;
          break;
        case 6:
          overlap = (range.endCol - range.startCol + 1) * -1;
          break;
        case 7:
          overlap = range.endCol - range.startCol + 1;
          break;
        default:
          break;
      }

      CellArea area = range.toReference(document);
      List valueList = new ArrayList();

      // removes all bindings caused by any cell or range you try to move
      for (int i = 0; i < objects.size(); i++) {
        CalcCell obj = (CalcCell) objects.get(i);
        // a formula is listed under each row it refers to; its references move once
        if (valueList.contains(obj)) {
          continue;
        }
        if (obj.getKind2() == 2) {
          refreshNamedFormula((GroupNode) obj);
        } else if (obj.getKind2() == 3) {
          refreshChart((CalcChartData) obj);
        } else if (obj.getKind2() == 1) {
          refreshArrayFormula((ArrayFormulaCell) obj);
        } else {
          refreshCell((FormulaCell) obj);
        }

        // The object is unbound before fillRange shifts its references. The overlap is negative
        // for cases 4 and 6 and positive for 5 and 7. For example, rows 3 to 5 give a size of 3,
        // so case 4 gives -3.
        obj.fillRange(document, sheet.getIndex(), new CellRange(area.getTopRow(), area.getLeftCol(),
                                                        area.getBottomRow(), area.getRightCol()),
                     overlap, isRowOrColShift(shiftType));
        valueList.add(obj);
      }

      // OK, now goes again
      calculateObjects(valueList);
    }
    
    if (document.getCalcOptions().isAutomatic()) {
      calculateList(objects, range);
    } else {
      dependencyTracker.removeDependents(objects);
    }
  }
  
  /**
   * Recalculates a set of spreadsheet cell (range)s.
   * 
   * @param sheet             sheet being processed
   * @param ranges            set of areas to move
   */
  public final void recalculateRanges(CalcSheet sheet, CellRange[] ranges) {
    // This only unbinds the formulas in each range. Nothing is recalculated here.
    recalculateEachRange(sheet, ranges);
  }
  
  /**
   * Recalculates a set of spreadsheet cell (range)s by re-obtaining a set of cells or objects
   * to re-evaluate.
   * 
   * @param sheet             the sheet being processed
   * @param ranges            set of areas to move
   */
  public final void updateRanges(CalcSheet sheet, CellRange[] ranges)
      throws CircularRefException {
    // Ranges are clamped to the sheet's last row and column limit before their cells are scanned.
    ranges = clampRanges(sheet, ranges);
    
    DependencyIndex outIndices = new DependencyIndex();
    outIndices.clear();
    ArrayList updates = new ArrayList();
    ArrayList cells = new ArrayList();    
    ArrayList miscs = new ArrayList();    
    ArrayList arrays = new ArrayList();    
    
    CellIterator2 iter = null;
    for (int i = 0; i < ranges.length; i++) {
      if (iter == null) {
        iter = sheet.cells((byte) 64,
                           ranges[i].startRow, ranges[i].startCol,
                           ranges[i].endRow, ranges[i].endCol);
      } else {
        CVSheet.resetIterator(iter,
                              (byte) 64, ranges[i].startRow,
                              ranges[i].startCol, ranges[i].endRow,
                              ranges[i].endCol);
      }
      
      // updates any records in range
      collectCells(iter, outIndices, updates, cells, miscs);

      // updates any array formulas in range also 
      collectArrayFormulas(sheet, ranges[i], outIndices, updates, cells, miscs);
    }

    dependencyTracker.addDependents(updates);
    this.dirtySet.addListToGroup(cells);
    this.secondaryDirtySet.addListToGroup(miscs);
    dependencyTracker.removeDependents(arrays);
  
    // The collected index is sorted after all ranges have added their marks.
    outIndices.sortAll();
    
    CellRegion region = new CellRegion(CoordinateUtil.getSheetRef(sheet), ranges);
    
    if (this.document.getCalcOptions().isAutomatic()) {
      recalculateRangeFormulas(region);
      recalculateRangeInternal(region);
    } else if (this.document.getCalcOptions().isManual()) {
      dirtyRangeCells(region);
    }
  }  

  /**
   * Updates cells or names matching the range when a range is moved.
   * 
   * @param fromSheet             an old sheet being processed
   * @param fromRange             an old range being processed
   * @param toSheet             a new sheet being processed
   * @param toRange             a new range being processed
   * @param simulate            If true, references are not moved
   */
  public synchronized final void moveRangeDependents(CalcSheet fromSheet,
                                                     CellRange fromRange,
                                                     CalcSheet toSheet, CellRange toRange,
                                                     boolean simulate)
      throws CircularRefException {
    collectRangeDependents(toSheet, clampRange(toRange, toSheet.getLastRow(), toSheet.getLastColumn()));

    List objects = collectDependents(fromSheet, fromRange, toSheet,
        toRange, true);

    if (!simulate) {
      List valueList = new ArrayList();
      
      // removes calculation records in order to associate them to the new positions.
      for (int i = 0; i < objects.size(); i++) {
        CalcCell obj = (CalcCell) objects.get(i);
        if (obj.getKind2() == 2) {
          // The "_FilterDatabase" name is never unbound or moved with the range.
          if ("_FilterDatabase".equals(((GroupNode) obj).getName())) {
            continue;
          }
          refreshNamedFormula((GroupNode) obj);
        } else if (obj.getKind2() == 3) {
          refreshChart((CalcChartData) obj);
        } else if (obj.getKind2() == 1) {
          refreshArrayFormula((ArrayFormulaCell) obj);
        } else {
          refreshCell((FormulaCell) obj);
        }
        // Each object is unbound before fillArray changes its references. That way the old
        // bindings are removed with the references that created them, and calculateObjects then
        // binds the new ones.
        obj.fillArray(document, fromSheet.getIndex(), fromRange, toSheet.getIndex(), toRange);
        valueList.add(obj);
      }
      
      // OK, now goes again
      calculateObjects(valueList);
    }
    
    if (document.getCalcOptions().isAutomatic()) {
      calculateList(objects, null);
    } else if (document.getCalcOptions().isManual()) {
      for (int i = 0; i < objects.size(); i++) {
        CalcCell obj = (CalcCell) objects.get(i);
        // In manual mode only formula objects are marked dirty and tracked. Charts are left as
        // they are.
        if (obj.isFormula2()) {
          ParentNode p = (ParentNode) obj;
          p.setDirty(true);
          dependencyTracker.addDependency(p);
        }
      }
    }
  }
  
  /**
   * Re-collects dirty ranges.
   * @param ranges            set of areas to move
   */
  public final void collectRangesDirty(CalcSheet sheet, CellRange[] ranges) 
      throws CircularRefException {
    CellRange[] clamped = clampRanges(sheet, ranges);

    List objects = new ArrayList();
    
    for (int i = 0; i < clamped.length; i++) {
      objects.addAll(collectCellsAndArrays(sheet, clamped[i]));
    }
    
    // Cells and arrays in the clamped ranges are evaluated again and bound before their dependents
    // are recalculated.
    calculateObjects(objects);
    
    CellRegion region = new CellRegion(CoordinateUtil.getSheetRef(sheet), ranges);
    
    if (this.document.getCalcOptions().isAutomatic()) {
      // Formulas inside the region are recalculated first, and then everything that depends on the
      // region.
      recalculateRangeFormulas(region);
      recalculateRangeInternal(region);
    } else if (this.document.getCalcOptions().isManual()) {
      dirtyRangeCells(region);
    }
  }
  
  /**
   * Re-calculates copies of listed objects at their current places.
   * @param objects objects to recalculate
   */
  public final void refreshListedObjects(List objects) {
    // A null list is allowed and does nothing.
    if (objects == null) {
      return;
    }

    for (int i = 0; i < objects.size(); i++) {
      // Each object is cloned, so the caller's list entries are not changed.
      CalcCell obj = (CalcCell) ((CalcCell) objects.get(i)).clone();
      CalcSheet sheet = (CalcSheet) document.getSheet(obj.getSheetIndex());

      if (obj.getKind2() == 2) {
        GroupNodeList sheets = document.getWorkbookModel();
        GroupNode name = (GroupNode) obj;

        // re-calculates the named formula
        GroupNode node = (GroupNode) sheets.get(sheets.indexOf(name));
        byte[] tokens = name.getTokens(); 
        sheets.setTokens(sheets.indexOf(node), tokens);
      } else if (obj.getKind2() == 3) {
        CalcChartData chart = (CalcChartData) obj;
        ShapeCollection shapeColl = sheet.getShapes();
        long shapeId = chart.shapeId;
        IShape shape = null;
        if (shapeColl != null && shapeColl.size() != 0) {
          for (int i2 = 0; i2 < shapeColl.size(); i2++) {
            IShape candidate = shapeColl.getShape(i2);
            if (candidate.getShapeID() == shapeId) {
              shape = candidate;
              break;
            }
          }
        }
        
        // This assumes a shape with the chart's shapeId exists on the sheet.
        CalcChartData chartData = (CalcChartData) ((CVHostControlShape) shape).getDataSource();
        refreshChart(chartData);
        
        int count = chartData.getPrimaryCount();
        for (int i2 = 0; i2 < count; i2++) {
          ChartPlot osp = chart.getEntry(i2);
          ChartPlot csp = chartData.getEntry(i2);
          // The clone's plot references are copied onto the live chart between its unbinding and
          // its recalculation.
          csp.categoryRef = (DataFormatRecord) osp.categoryRef.clone();
          csp.valueRef = (DataFormatRecord) osp.valueRef.clone();
          csp.nameRef = (DataFormatRecord) osp.nameRef.clone();
          csp.extraRef = (DataFormatRecord) osp.extraRef.clone();
        }
        
        recalculateChart(chartData);
        chartData.rebuildSeries();
        
      } else if (obj.getKind2() == 1) {
        ArrayFormulaCell arrEntry = (ArrayFormulaCell) obj;
        CellRange range = arrEntry.sheet;
        // refreshes the formula occupying the array region
        ArrayFormulaCell tmpArrEntry = (ArrayFormulaCell) sheet.getArrayFormulas().find(range.startRow, range.startCol);
        if (tmpArrEntry != null) {
          refreshArrayFormula(tmpArrEntry);
        } else {
          CellValue celval = (CellValue) sheet.getCell(range.startRow, range.startCol);
          if (celval instanceof FormulaCell) {
            refreshCell((FormulaCell) celval);
          }
        }
        short styleIndex = sheet.getStyleIndex(range.startRow, range.startCol);
        arrEntry.applyStyle(document, arrEntry.getSheetIndex(), styleIndex);
        
        recalculateArrayFormula(arrEntry);
            
      } else {
        FormulaCell fcell = (FormulaCell) obj;
        CellValue celval = (CellValue) sheet.getCell(fcell.getRow(), fcell.getColumn());
        ArrayFormulaCell tmpArrEntry = (ArrayFormulaCell) sheet.getArrayFormulas().find(fcell.getRow(), fcell.getColumn());
        if (tmpArrEntry != null) {
          refreshArrayFormula(tmpArrEntry);
        } else if (celval instanceof FormulaCell) {
          refreshCell((FormulaCell) celval);
        }
        
        // The cloned cell replaces the one in the sheet before it is recalculated, so the new
        // bindings attach to the clone.
        sheet.setCell(fcell.getRow(), fcell.getColumn(), fcell);
        recalculateCell(fcell);
      }
    }
  }

  /**
   * Limits the ranges to the extent of the sheet.
   * @param ranges The ranges to be corrected.
   * @return The corrected ranges.
   */
  public CellRange[] clampRanges(CalcSheet sheet, CellRange[] ranges) {
    int size = ranges.length;
    CellRange[] clamped = new CellRange[size];
    int lastRow = sheet.getLastRow();
    int lastColumn = sheet.getColumnLimit();
    
    for (int idx = 0; idx < size; idx++) {
      clamped[idx] = clampRange(ranges[idx], lastRow, lastColumn);
    }
    
    return clamped;
  }

  /**
   * The helper function of clampRanges()
   * @param range The range to be corrected.
   * @return The corrected CellRange.
   */
  public static CellRange clampRange(CellRange range, int lastRow, int lastColumn) {
    // Only the end coordinates are clamped. For example, rows 5 to 900 with a last row of 100
    // become rows 5 to 100.
    return new CellRange(range.startRow, range.startCol, 
        Math.min(range.endRow, lastRow), Math.min(range.endCol, lastColumn));
  }

  /**
   * Records the result of a calculation for a cell or name.
   * @param sIndex 
   * @param p
   * @param state
   */
  private void notifyCellChanged(int sIndex, CalcCell p, CalcState state) {
    applyFlags(state, p);

    // notifyCellChanged uses add and addEntry, while registerCell uses insert and mark type 2.
    // Both attach names through applyFlags first.
    if (state.evaluated) {
      secondaryDirtySet.addToGroup(sIndex, p);
    }

    // Only one queue receives the cell: modified first, then deferred, then the automatic-mode
    // pending list. A circular result is added to dirtySet as well.
    if (state.modified) {
      dependencyTracker.dependents.addToGroup(sIndex, p);
    } else if (p.isFormula2() && ((ParentNode) p).isDeferred()) {
      dependencyTracker.pending.addToGroup(sIndex, p);
    } else if (document.getCalcOptions().isAutomatic()) {
      pendingCells.add(p);
    }

    if (state.circular) {
      dirtySet.addToGroup(sIndex, p);
    }

    // inserts relation for recalculating those objects later
    boolean hasForwardReferences = false;
    CellArea[] rules = state.toArray();
    if (rules != null) {
      p.setRules(rules);
      for (int i = 0; i < rules.length; i++) {
        // The |= keeps applying marks to every rule even after one rule has already spanned
        // several sheets. A rule reports true only when its extern reference covers more than one
        // sheet, and only those cells go into chainTracker.
        hasForwardReferences |= rules[i] != null && checkDependent(sIndex, p, rules[i], i, (byte) 0, null);
      }
      if (hasForwardReferences)
        chainTracker.addItem(p);
    }
  }
  
  private void registerCell(int sIndex, CalcCell p, CalcState state) {
    if (state.name != null) {
      ownedCells.add(p);
      String name = state.name;
      if (name != null) {
        cellNames.put(p, name);
      }
      
      // Book-level names are looked up before local ones. Once the name is found, the cell is kept
      // only in the name's references and is dropped from cellNames. A name that stays unresolved
      // stays in cellNames.
      GroupNode node = (GroupNode) document.getWorkbookModel().find(name);
      if (node == null) {
        node = (GroupNode) document.getWorkbookModel().findLocal(name, sIndex);
      }
      if (node != null) {
        node.addReference(p);
        cellNames.remove(p);
      }
    }
    
    applyFlags(state, p);
    
    int docIndex = document.cellRefs.addSheetRef(sIndex, sIndex);
    if (state.modified) {
      if (p.isFormula2()) {
        ((ParentNode) p).setDirty(true);
      }

      dependencyTracker.dependents.setInGroup(docIndex, p);
    }
    if (state.circular) {
      dirtySet.setInGroup(docIndex, p);
    }
    
    if (state.evaluated) {
      secondaryDirtySet.addToDefaultGroup(p);
    }
    
    // inserts relation for recalculating those objects later
    boolean hasForwardReferences = false;
    CellArea[] rules = state.toArray();
    if (rules != null) {
      p.setRules(rules);
      for (int i = 0; i < rules.length; i++) {
        hasForwardReferences |= rules[i] != null && checkDependent(docIndex, p, rules[i], i, (byte) 2, null);
      }
      if (hasForwardReferences)
        chainTracker.addItem(p);
    }
  }

  /**
   * Re-calculates any chart objects, named, cell or array formulas.
   */
  private void calculateObjects(List objects) {
    DependencyIndex graph = new DependencyIndex();
    graph.clear();

    List namesModified = new ArrayList();
    List namesCircular = new ArrayList();
    List namesEvaluated = new ArrayList();
    List chartEvaluated = new ArrayList();
    
    for (int i = 0; i < objects.size(); i++) {
      CalcCell calcCell = (CalcCell) objects.get(i);
      int docIndex = calcCell.getSheetIndex();
      
      // Kind values here: 3 is a chart, 1 an array formula, 0 a cell formula, and anything else is
      // a name.
      if (calcCell.getKind2() == 3) {
        CalcState tmpState = new CalcState();
        
        CalcChartData chartData = (CalcChartData) calcCell;
        ArrayList references = chartData.collectReferences();
        evalResult = new CalcState();
        
        if (references.size() > 0) {
          for (int j = 0; j < references.size(); j++) {
            try {
              byte[] addr = (byte[]) references.get(j);
              calculator.calculate(tmpState, 106, null, addr, chartData.getSheetIndex(), 0, 0);
              // Each chart reference is evaluated into its own state and merged into evalResult.
              // Because of that, applyFlags and getAreas below see the merged chart references.
              evalResult.merge(tmpState);
            } catch (LabelFormulaException e) {
              // ignores it
            }
          }
        }
        
        chartEvaluated.add(chartData);
      } else if (calcCell.getKind2() == 1) {
        ArrayFormulaCell arrFormulaCell = (ArrayFormulaCell) calcCell;
        
        try {
          byte[] tokens = arrFormulaCell.tokens;
          CellRange range = arrFormulaCell.sheet;
          
          calculator.calculateFormula(evalResult, 102, null, tokens,
              arrFormulaCell.getSheetIndex(), range.startRow, range.startCol,
              0, 0, range, false);

          if (dependencyTracker.hasHistory())
            markCircularDependency(arrFormulaCell, evalResult);

          if (evalResult.modified) {
            namesModified.add(calcCell);
          }
          
          if (evalResult.circular) {
            namesCircular.add(calcCell);
          }
        } catch (LabelFormulaException ex) {
          // do nothing
        }
      } else if (calcCell.getKind2() == 0) {
        FormulaCell formula = (FormulaCell) calcCell;
        
        try {
          calculator.calculateFormula(evalResult, 100, null,
              formula.getFormulaBytes(), formula.getSheetIndex(), formula.getRow(),
              formula.getColumn(), -1, -1, null, false);
          
          if (dependencyTracker.hasHistory())
            markCircularDependency(formula, evalResult);

          if (evalResult.modified) {
            namesModified.add(calcCell);
          }
          if (evalResult.circular) {
            namesCircular.add(calcCell);
          }
        } catch (LabelFormulaException e) {
          // do nothing
        }
      } else {
        GroupNode name = (GroupNode) calcCell;
        // Book-level names are evaluated with sheet index 0xFFFE, and that same index is used for
        // the extern reference below.
        if (name.bookLevel)
          docIndex = 0xFFFE;
        
        try {
          calculator.calculateFormula(evalResult, 105, name.getName(), name.getTokens(), docIndex, 0, 0, -1, -1, null, false);
        } catch (LabelFormulaException e) {
          // do nothing
        }
      }
      
      int externIndex = document.cellRefs.addSheetRef(docIndex, docIndex);

      applyFlags(evalResult, calcCell);

      if (evalResult.evaluated) {
        namesEvaluated.add(calcCell);
      }
      
      // inserts relation for recalculating those objects later
      boolean hasReferences = false;
      CellArea[] rules = evalResult.toArray();
      if (rules != null) {
        calcCell.setRules(rules);
        for (int j = 0; j < rules.length; j++) {
          hasReferences |= rules[j] != null && 
                           checkDependent(externIndex, calcCell, rules[j], j,
                                          (byte) 3, graph);
        }
        if (hasReferences)
          chainTracker.addItem(calcCell);
      }
    }

    // processes the result of it
    this.dependencyTracker.addDependents(namesModified);
    this.dirtySet.addListToGroup(namesCircular);
    this.secondaryDirtySet.addListToGroup(namesEvaluated);
    dependencyTracker.removeDependents(chartEvaluated);
    
    // The marks recorded during the loop are sorted once, after all objects are bound.
    graph.sortAll();
  }
  
  /**
   * Binds a cell to the names listed in the result of its calculation.
   * 
   * @param state  the result to register
   * @param p    the cell to register
   */
  private static void applyFlags(CalcState state, CalcCell p) {
    if (state.hasRefs()) {
      List list = state.refList;
      for (int i = 0; i < list.size(); i++) {
        GroupNode name = (GroupNode) list.get(i);
        
        // avoids duplicated bindings
        boolean flag = false;
        // A name is never added as its own child. For any other cell, the scan of children keeps
        // duplicate entries out.
        if (p.equals(name)) {
          flag = true;
        } else {
          for (int j = 0; j < name.children.size(); j++) {
            CalcCell c = (CalcCell) name.children.get(j);
            if (c.equals(p)) {
              flag = true;
              break;
            }
          }
          
          if (!flag) {
            name.children.add(p);
          }
        }
      }
    }
    
    if (state.hasNames()) {
      List list = state.nameList;
      for (int i = 0, cnt = list.size(); i < cnt; i++) {
        GroupNode name = (GroupNode) list.get(i);
        
        if (name != null) {
          name.addReference(p);
        }
      }
    }
  }

  /**
   * Determines the given range of a spreadsheet.
   *
   * @param sheet          a sheet to determine
   * @param range           a region to determine
   */
  public final void recalculateRangeOfSheet(CVSheet sheet, CellRange range) {
    collectRangeDependents(sheet, range);
    
    // calculates cell values 
    int sIndex = sheet.getIndex();
    CellIterator2 iter = document.getSheet(sIndex).cells((byte) 64,
                                                         range.startRow, range.startCol,
                                                         range.endRow, range.endCol);
    while (iter.hasNext()) {
      ((FormulaCell) iter.entry.getValue()).calculate(document);
    }
    
    recalculateArrayRange(document.getSheet(sIndex), range);

    // In manual mode, the cells just calculated are also marked dirty and queued, so the next
    // manual recalculation picks them up.
    if (document.getCalcOptions().isManual()) {
      int sIndex2 = sheet.getIndex();
      CellIterator2 iter2 = document.getSheet(sIndex2).cells((byte) 64,
                                                            range.startRow, range.startCol,
                                                            range.endRow, range.endCol);
      while (iter2.hasNext()) {
        FormulaCell cell = (FormulaCell) iter2.entry.getValue();
        cell.setDirty(true);
        dependencyTracker.addDependency(cell);
      }
    }
  }

  /**
   * Collects all dependents matching a given range.
   * 
   * @param sheet          a sheet being processed
   * @param range           a range being processed
   */
  private void collectRangeDependents(CVSheet sheet, CellRange range) {
    DependencyIndex outIndices = new DependencyIndex();
    outIndices.clear();
    ArrayList updates = new ArrayList();
    ArrayList cells = new ArrayList();    
    ArrayList miscs = new ArrayList();    
    ArrayList arrays = new ArrayList();    

    collectCells(sheet.cells((byte) 64, range.startRow,
        range.startCol, range.endRow,
        range.endCol), outIndices, updates, cells, miscs);
    
    collectArrayFormulas(sheet, range, outIndices, updates, cells, miscs);
    
    dependencyTracker.addDependents(updates);
    this.dirtySet.addListToGroup(cells);
    this.secondaryDirtySet.addListToGroup(miscs);
    dependencyTracker.removeDependents(arrays);
   
    // The collected marks are sorted after the dirty sets and pending list are filled.
    outIndices.sortAll();
  }

  
  private void collectCells(CellIterator2 iter, DependencyIndex outIndices, List updates,
                            List cells, List miscs) {
    while (iter.hasNext()) {
      FormulaCell fcell = (FormulaCell) iter.entry.getValue();
      int docIndex = document.cellRefs.addSheetRef(fcell.getSheetIndex(), fcell.getSheetIndex());

      try {
        int sIndex = fcell.getSheetIndex();
        int row = fcell.getRow();
        int col = fcell.getColumn();
        byte[] tokens = fcell.getFormulaBytes();
        calculator.calculateWithReference(evalResult, 100, null, tokens,
            sIndex, row, col, null, false);

        if (dependencyTracker.hasHistory())
          markCircularDependency(fcell, evalResult);

        // Only status 0 results are queued and bound. Other statuses leave the cell unregistered.
        if (evalResult.type == 0) {
          if (evalResult.modified) {
            fcell.setDirty(true);
            updates.add(fcell);
          }
          
          if (evalResult.circular) {
            cells.add(fcell);
          }

          applyFlags(evalResult, fcell);
          
          if (evalResult.evaluated) {
            miscs.add(fcell);
          }
          
          // inserts relation for recalculating those objects later
          boolean hasForwardReferences = false;
          CellArea[] rules = evalResult.toArray();
          if (rules != null) {
            fcell.setRules(rules);              
            for (int k = 0; k < rules.length; k++) {
              hasForwardReferences |= rules[k] != null && checkDependent(docIndex, fcell, rules[k], k, (byte) 3, outIndices);
            }
            if (hasForwardReferences)
              chainTracker.addItem(fcell);
          }
        }
      } catch (LabelFormulaException e) {
        // ignores it
      }
    }
  }
  
  /**
   * Collect array formulas within a given range and a given sheet.
   * @param sheet          a sheet being processed
   * @param range           a range being processed
   */
  private void collectArrayFormulas(CVSheet sheet, CellRange range, 
                                    DependencyIndex outIndices, List updates,
                                    List cells, List miscs) {
    RangeEntryList arrays = sheet.getArrayFormulas().inRange(range);
    
    for (int i = 0; i < arrays.items.size(); i++) {
      ArrayFormulaCell arrEntry = (ArrayFormulaCell) arrays.get(i);
      int docIndex = this.document.cellRefs.addSheetRef(arrEntry.getSheetIndex(), arrEntry.getSheetIndex());

      try { 
        byte[] tokens = arrEntry.tokens;
        CellRange range2 = arrEntry.sheet;
        
        calculator.calculateFormula(evalResult, 102, null, tokens,
            arrEntry.getSheetIndex(), range2.startRow, range2.startCol, 
            0, 0, range2, false);

        if (dependencyTracker.hasHistory())
          markCircularDependency(arrEntry, evalResult);

        if (evalResult.modified) {
          arrEntry.setDirty(true);
          updates.add(arrEntry);
        }

        if (evalResult.circular) {
          cells.add(arrEntry);
        }
        
        applyFlags(evalResult, arrEntry);
        
        if (evalResult.evaluated) {
          miscs.add(arrEntry);
        }
        
        // inserts relation for recalculating those objects later
        boolean hasForwardReferences = false;
        CellArea[] rules = evalResult.toArray();
        if (rules != null) {
          arrEntry.setRules(rules);
          for (int k = 0; k < rules.length; k++) {
            hasForwardReferences |= rules[k] != null && checkDependent(docIndex, arrEntry, rules[k], k, (byte) 3, outIndices);
          }
          if (hasForwardReferences)
            chainTracker.addItem(arrEntry);
        }
      } catch (LabelFormulaException e) {
        // ignores it
      }
    }
  }
  
  /**
   * Cancels bindings of a cell formula, name, chart or array.
   * 
   * @param sheetIdx  the sheet index of the cell
   * @param p     the cell to break the link
   * @param state   the result of calculating <em>p</em>
   */
  private void unregisterCell(int sheetIdx, CalcCell p, CalcState state) {
    // contains is checked before removal, though HashSet.remove would also accept an absent cell.
    if (ownedCells.contains(p)) {
      ownedCells.remove(p);
    }
    
    if (state.hasRefs()) {
      List list = state.refList;
      for (int i = 0; i < list.size(); i++) {
        GroupNode name = (GroupNode) list.get(i);
        
        try {
          // A failure while removing a child is logged, and unbinding carries on with the next
          // name.
          name.children.remove(p);
        } catch (Exception ex) {
          TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
        }
      }
    }
    
    if (state.hasNames()) {
      List list = state.nameList;
      for (int i = 0; i < list.size(); i++) {
        ((GroupNode) list.get(i)).references.remove(p);
      }
    }
    
    boolean hasForwardReferences = false;
    int docIndex = document.cellRefs.addSheetRef(sheetIdx, sheetIdx);
    CellArea[] rules = state.toArray();
    if (rules != null) {
      for (int i = 0; i < rules.length; i++) {
        // Mark type 1 removes the marks that registration applied. The cell leaves chainTracker
        // only if one of its references spans several sheets.
        hasForwardReferences |= rules[i] != null && checkDependent(docIndex, p, rules[i], i, (byte) 1, null);
      }
    }

    if (hasForwardReferences)
      chainTracker.removeStale(document, p);
  }
  
  /**
   * Refreshes cell and array formulas in the given range.
   *
   * @param sheet             sheet being processed
   * @param range           an area to evaluate
   */
  public final void recalculateRangeCells(CalcSheet sheet, CellRange range) {
    CellIterator2 iter = sheet.cells(
        (byte) 64, range.startRow,
        range.startCol, range.endRow,
        range.endCol);
    while (iter.hasNext()) {
      refreshCell((FormulaCell) iter.entry.getValue());
    }

    RangeEntryList arrays = sheet.getArrayFormulas().inRange(range);
    for (int i = 0; i < arrays.items.size(); i++) {
      refreshArrayFormula((ArrayFormulaCell) arrays.get(i));
    }
  }
  
  /**
   * Refreshes a set of ranges specified by a method parameter.
   *
   * @param sheet             a sheet being processed
   * @param ranges            ranges to evaluate
   */
  public final void recalculateEachRange(CalcSheet sheet, CellRange[] ranges) {
    for (int i = 0; i < ranges.length; i++) {
      recalculateRangeCells(sheet, ranges[i]);
    }
  }
  
  /**
   * Returns the list of CalcCells depending on the range given.
   * @param sheet  a sheet being probed
   * @param range a range to fetch
   * @return The CalcCell list of the formulas which have reference to the range given.
   */
  private List dependentsOf(CalcSheet sheet, CellRange range) {
    return findDependents(sheet, range.toReference(document));
  }
  
  private List findDependents(CalcSheet sheet, CellArea area) {
    ArrayList matches = new ArrayList();

    if (sheet != null) {
      SparseCellTable table = sheet.calcEngine;
      int startRow = area.getTopRow();
      // The end row is clamped to the last row the table holds, so a range running to the sheet
      // limit does not loop over empty rows.
      int endRow = Math.min(area.getBottomRow(), table.getLastIndex());

      // The whole-row list is scanned before the row loop and again at endRow + 1. The second scan
      // adds nothing new, because entries added by the first are already flagged.
      collectFromRow(table.wholeRowCell, sheet.getIndex(), area, matches);

      for (int i = startRow; i <= endRow + 1; i++) {
        FormulaGroupList list;
        if (i == endRow + 1)
          list = table.wholeRowCell;
        else
          list = table.getCell(i);

        if (list != null)
          collectFromRow(list, sheet.getIndex(), area, matches);
      }
      
      // unmarks all records
      clearListFlags(matches);
    }
    
    return matches;
  }
  
  private void collectFromRow(FormulaGroupList rowList, int sheetIndex, CellArea area, List matches) {
    List groups = rowList.groups;
    for (int i = 0; i < groups.size(); i++) {
      collectMatching(area, matches, sheetIndex, (PositionTable) groups.get(i));
    }
  }

  private static List collectCellsAndArrays(CalcSheet sheet, CellRange range) {
    List objects = new ArrayList();
    
    CellIterator2 iter = sheet.cells((byte) 64, range.startRow, range.startCol, range.endRow, range.endCol);
    while (iter.hasNext()) {
      objects.add((FormulaCell) iter.entry.getValue());
    }
    
    RangeEntryList arrays = sheet.getArrayFormulas().inRange(range);
    for (int i = 0; i < arrays.items.size(); i++) {
      objects.add((ArrayFormulaCell) arrays.get(i));
    }
    return objects;
  }
  
  /**
   * Collects affected dependents.
   * @param    fromSheet       the source sheet
   * @param    fromRange       the source range
   * @param    toSheet         the target sheet
   * @param    toRange         the target range 
   * @param    simulate        whether the cells of the target range are collected instead of the source's
   */
  public final List collectDependents(CalcSheet fromSheet, CellRange fromRange,
                                      CalcSheet toSheet, CellRange toRange, boolean simulate) {
    List matches = new ArrayList();

    if (simulate) {
      // With simulate set, the target range's own cells are collected instead of the source's. The
      // dependents of both ranges are added either way.
      addDependents(toSheet, toRange, matches);
    } else {
      addDependents(fromSheet, fromRange, matches);
    }
    
    List fromDepends = dependentsOf(fromSheet, fromRange);
    // Source dependents are flagged before the target range is searched. That way a cell depending
    // on both ranges, or already collected from the source cells, is not added again.
    setListFlag(fromDepends, true);

    List toDepends = dependentsOf(toSheet, toRange);

    matches.addAll(fromDepends);
    matches.addAll(toDepends);
    
    // clears flags
    clearListFlags(matches);
    
    return matches;
  }

  private void addDependents(CalcSheet sheet, CellRange range, List depends) {
    depends.addAll(collectCellsAndArrays(sheet, range));
    
    // marks all of cells matching the range.
    setListFlag(depends, true);
  }

  public final List findAffected(CellArea area, CalcSheet calcSheet, int shiftType) {
    SparseCellTable table = calcSheet.calcEngine;
    return findDependents(calcSheet,
        isRowOrColShift(shiftType)
            ? document.createRange(area.getTopRow(), area.getLeftCol(), table.getLastIndex(), area.getRightCol())
            : document.createRange(area.getTopRow(), area.getLeftCol(), area.getBottomRow(),
                (int) calcSheet.getSheetLimits().getMaxColumn()));
  }
  
  private CellRange computeRange(CellArea area, CalcSheet sheet, int shiftType) {
    int startRow = area.getTopRow();
    int endRow = area.getBottomRow();
    int startCol = area.getLeftCol();
    int endCol = area.getRightCol();
    CellRange computed;
    
    // Row and column shift types stretch the range down to the sheet's last row. Other types
    // stretch it right to the last column. If the sheet reports -1, the area's own end is kept.
    if (isRowOrColShift(shiftType)) {
      int lastRow = sheet.getLastRow();
      computed = new CellRange(startRow, startCol, lastRow != -1 ? lastRow : endRow, endCol);
    } else {
      int lastColumn = sheet.getLastColumn();
      computed = new CellRange(startRow, startCol, endRow, lastColumn == -1 ? endCol : lastColumn);
    }
    
    return computed;
  }

  private static boolean isRowOrColShift(int shiftType) {
    // Only types 4 and 5 count as row shifts here. Types 6 and 7 take the column path in
    // computeRange and findAffected.
    return shiftType == 4 || shiftType == 5;
  }
  
  /**
   * Modifies flags of every cell within the given list.
   * @param list a list of cells to mark
   * @param isDirty a flag to set on all cell in the list
   */
  private static void setListFlag(List list, boolean isDirty) {
    for (int i = 0; i < list.size(); i++) {
      CalcCell p = (CalcCell) list.get(i);
      
      // guards NPE for a missing cell
      if (p != null) {
        p.setFlagged(isDirty);
      }
    }
  }

  /**
   * Clears flags of every cell within the given list.
   * @param list a list of cells to clear
   */
  private void clearListFlags(List list) {
    setListFlag(list, false);
  }

  /**
   * Collects all cells of a group and removes them from the chain tracker.
   */
  private void collectFromChain(PositionTable group, List cells) {
    // Each collected cell is taken out of chainTracker, and names are marked calculated before
    // being handed to calculateList.
    group.mark = 0;
    while (group.hasMore()) {
      CalcCell sub = group.getCell();
      chainTracker.removeStale(document, sub);
      if (sub.getKind2() == 2) {
        ((GroupNode) sub).setCalculated(true);
      }
      
      cells.add(sub);
      group.next();
    }
  }
  
  /**
   * Applies a mark of a referenced area to every sheet in the scope of the reference.
   * @return whether the reference spans more than one sheet.
   */
  private boolean checkDependent(
      int eSIndex, // extern sheet index, different to the internal one
      CalcCell c, CellArea bd, int markIndex, byte mark,
      DependencyIndex indices) {
    // A FormulaCellArea carries its own extern index, which may point at another sheet. Plain
    // areas fall back to the index of the cell that owns them.
    int externSheetIndex = bd instanceof FormulaCellArea ? (int) ((FormulaCellArea) bd).getExternIndex() : eSIndex;
    
    ExternSheetRef ref2 = (ExternSheetRef) document.cellRefs.get(externSheetIndex);
    SheetData ref = (SheetData) document.sheetTable.get(ref2.supBookIndex);
    
    // The return value says whether the reference spans several sheets, and it is worked out
    // before the loop, so an early return still reports it. For example, firstSheet 1 and
    // lastSheet 3 returns true.
    boolean doesLink = ref2.firstTab != ref2.lastTab;
    
    // The workbook's own entry is the one flagged external (SupBookRecord: external = internal).
    if (ref.isExternal() && !ref2.isInvalid()) {
      // Every sheet in the reference's span gets the mark in its own SparseCellTable. Sheets 1 to
      // 3 give three calls to applyToRange. References to external books and invalid references
      // are not marked.
      for (int i = ref2.firstTab; i <= ref2.lastTab; i++) {
        CalcSheet sCurSheet = (CalcSheet) document.getSheet(i);
        
        // a sheet could be missing while loading the book
        if (sCurSheet == null) {
          // A sheet that is still missing stops the marking for the sheets after it, but the
          // multi-sheet result is still returned.
          return doesLink;
        }
        sCurSheet.calcEngine.applyToRange(c, bd, markIndex, eSIndex, mark, indices);
      }
    }

    return doesLink;
  }
 
  /**
   * Expands the list to contain its dependents.
   */
  private List expandDependents(List list) {
    // One IndexedRange is reused for every probe and reset before each collectMatching call.
    IndexedRange range = new IndexedRange(0, 0, 0);

    for (int i = 0; i < list.size(); i++) {
      CalcCell cell = (CalcCell) list.get(i);

      if (cell.getKind2() == 2) {
        List group = new LinkedList();
        ((GroupNode) cell).collectDescendants(group);
        
        for (int j = 0; j < group.size(); j++) {
          CalcCell cc = (CalcCell) group.get(j);
          // The flag keeps expansion from adding a descendant twice. Because items are appended to
          // the list being iterated, the new items are expanded as well, until nothing new is
          // found.
          if (!cc.isFlagged()) {
            cc.setFlagged(true);
            list.add(cc);
          }
        }
      } else if (cell.getKind2() == 3) {
        if (!cell.isFlagged()) {
          cell.setFlagged(true);
          list.add(cell);
        }
      } else if (cell.getKind2() == 1) {
        ArrayFormulaCell arrEntry = (ArrayFormulaCell) cell;
        short sIndex = (short) arrEntry.getSheetIndex();
        SparseCellTable table = ((CalcSheet) document.getSheet(sIndex)).calcEngine;
        
        CellRange range2 = arrEntry.sheet;
        // The row loop goes one past the array's last row, and that extra step scans wholeRowCell.
        // For rows 2 to 4, it scans rows 2, 3 and 4, then the whole-row list.
        int endLine = range2.endRow + 1;
        // collects all cells or names matching the rows of the array and the whole row
        for (int k = range2.startRow; k <= endLine; k++) {
          FormulaGroupList table2;

          if (k == endLine) {
            table2 = table.wholeRowCell;
          } else {
            table2 = table.getCell(k);
          }

          if (table2 != null) {
            List manageSet = table2.groups;
            for (int j = 0; j < manageSet.size(); j++) {
              PositionTable manager = (PositionTable) manageSet.get(j);

              // The probe covers one row at a time across the array's columns.
              range.setIndexes(arrEntry.getSheetIndex());
              range.setIndex(document.cellRefs.addSheetRef(sIndex, sIndex));
              range.setRow(k);
              range.setColumns(range2.startCol, range2.endCol);

              collectMatching(range, list, sIndex, manager);
            }
          }
        }
      } else {
        FormulaCell cell2 = (FormulaCell) cell;
        short sIndex = (short) cell2.getSheetIndex();
        SparseCellTable table = ((CalcSheet) document.getSheet(sIndex)).calcEngine;
        
        // k = 0 scans the cell's own row list, and k = 1 scans the whole-row list.
        for (int k = 0; k <= 1; k++) {
          FormulaGroupList table2;

          if (k == 1) {
            table2 = table.wholeRowCell;
          } else {
            table2 = table.getCell(cell2.getRow());
          }

          if (table2 != null) {
            List manageSet = table2.groups;
            for (int j = 0; j < manageSet.size(); j++) {
              PositionTable manager = (PositionTable) manageSet.get(j);

              range.setIndexes(cell2.getSheetIndex());
              range.setIndex(document.cellRefs.addSheetRef(sIndex, sIndex));
              range.setRow(cell2.getRow());
              range.setColumn(cell2.getColumn());

              collectMatching(range, list, sIndex, manager);
            }
          }
        }
      }
    }

    // unmarks cells
    clearListFlags(list);

    return list;
  }
  
  /**
   * Marks formulas in the given region as dirty and adds them to the dependency tracker.
   * @param selection the area to mark
   */
  private void dirtyRangeCells(CellRegion selection) {
    int sIndex = selection.getSheetIndex(document);
    CellIterator2 iter = document.getSheet(sIndex).allCells((byte) 64);
    CellRange[] list = selection.getRanges();
    
    for (int i = 0; i < list.length; i++) {
      CellRange range = list[i];
      
      // The iterator from allCells is reset to each range, so only cells inside the ranges are
      // visited.
      CVSheet.resetIterator(iter,
                            (byte) 64, range.startRow,
                            range.startCol, range.endRow, range.endCol);
      while (iter.hasNext()) {
        FormulaCell cell = (FormulaCell) iter.entry.getValue();
        cell.setDirty(true);
        dependencyTracker.addDependency(cell);
      }
    }
  }
  
  
  /**
   * Recalculate all cells in the given region with formulas associated.
   * @param selection the area to recalculate
   */
  private void recalculateRangeFormulas(CellRegion selection) {
    int sIndex = selection.getSheetIndex(document);
    CVSheet sheet = document.getSheet(sIndex);
    CellIterator2 iter = sheet.allCells((byte) 64);
    CellRange[] list = selection.getRanges();
    
    for (int i = 0; i < list.length; i++) {
      CellRange range = list[i];
      
      CVSheet.resetIterator(iter,
                            (byte) 64, range.startRow,
                            range.startCol, range.endRow, range.endCol);

      while (iter.hasNext()) {
        ((FormulaCell) iter.entry.getValue()).calculate(document);
      }
      
      // determines array formulas
      recalculateArrayRange(sheet, list[i]);
    }
  }
  
  private void recalculateArrayRange(CVSheet sheet, CellRange range) {
    RangeEntryList arrays = sheet.getArrayFormulas().inRange(range);
    for (int i = 0; i < arrays.items.size(); i++) {
      ((ArrayFormulaCell) arrays.get(i)).calculate(document);
    }
  }
  

  /**
   * Processes a series of deferred calculations
   * @param cells  list of cells to update
   * @param range  the range to determine
   */
  private synchronized void calculateList(List cells, CellRange range)
    throws CircularRefException
  {
    try
    {
      if (this.document.getCalcOptions().isAutomatic())
      {
        // A single-cell edit whose active cell text starts with "=" asks for a SheetCalculate
        // event.
        if ((range != null) && range.isSingleCell()
            && this.document.getActiveSheet().getCell(range.startRow, range.startCol).getString(this.document).startsWith("="))
        {
          this.needsSheetEvent = true;
        }
        // The history state is read before the chain is built, because recalculateCycle pushes a
        // frame while the chain is built. A cycle raises CircularRefException only when no history
        // frame existed beforehand.
        boolean hadHistory = this.dependencyTracker.hasHistory();
        
        ParentNode first = buildCalcChain(cells, range);
        if (this.circularDetected) {
          this.circularDetected = false;
          if (!hadHistory) {
            throw new CircularRefException();
          }
        } else {
          calculateChain(first);
        }
        // This runs even when a cycle was found and no exception was thrown. That way the tracker
        // can process the frame pushed for the cycle, along with any modified or pending groups.
        this.dependencyTracker.recalculate();
        
        if (this.needsSheetEvent) {
          this.document.fireEvent(new CVEvent(this.document, "SheetCalculate", null, null));
          this.needsSheetEvent = false;
        }
      }
      else if (this.document.getCalcOptions().isManual()) {
        // In manual mode nothing is calculated here. Formulas are only marked dirty and queued as
        // pending.
        for (int i = 0; i < cells.size(); i++) {
          CalcCell obj = (CalcCell) cells.get(i);
          if (obj.isFormula2()) {
            ((ParentNode) obj).setDirty(true);
          }
        }
        dependencyTracker.removeDependents(cells);
      }
    } finally {
      // The link cache is cleared on every exit, including when CircularRefException is thrown, so
      // values cached during this pass are never reused by the next one.
      this.document.sheetTable.failedNames.clear();
    }
  }
  
  /**
   * Processes a series of deferred calculations
   * @param cells  list of cells to update
   * @param range  the range to determine
   * @return whether a circular dependency was found
   */
  final boolean calculateListDirect(List cells, CellRange range) {
    boolean circular = false;
    
    ParentNode first = buildCalcChain(cells, null);
    if (this.circularDetected) {
      // chart objects have to be refreshed too
      this.circularDetected = false;
      for (int i = 0; i < pendingChartObjects.size(); i++) {
        recalculateCellObject((CalcChartData) pendingChartObjects.get(i));
      }
      pendingChartObjects = new ArrayList();
      
      if ((first != null) && (first != FormulaCell.CHAIN_END)) {
        boolean succeeded = true;
        ParentNode sub = first;
        while (sub != null) {
          // In the circular case, nodes flagged circular are skipped. This function returns true
          // at the terminal node, and also when the list runs out, so any cycle counts as circular
          // for the caller.
          if (!sub.isCircular()) {
            if (succeeded) {
              try {
                recalculateCellObject(sub);
              } catch (Throwable e) {
                // stops calculating the rest of the chain
                succeeded = false;
              }
            }

            if (sub.isTerminal()) {
              sub.setNext(null);
              this.needsSheetEvent = true;
              return true;
            }
          }

          ParentNode nest = sub.getNext();
          sub.setNext(null);
          sub = nest;
        }

        circular = true;
      } else {
        circular = true;
      }
    } else {
      calculateChain(first);
    }
    
    return circular;
  }
  

  /**
   * Recalculates a cell, named formula, chart or array formula.
   * @param cell
   */
  protected final void recalculateCellObject(CalcCell cell) {
    // A cell that refers to a name is unbound first and rebound afterwards, so the bindings to
    // names follow the value it just calculated.
    boolean doesNotDown = (cell instanceof FormulaCell) && ownedCells.contains(cell);
    
    if (doesNotDown) {
      refreshCell((FormulaCell) cell);
    }
    
    cell.calculate(document);
    
    if (doesNotDown) {
      recalculateCell((FormulaCell) cell);
    }
    
    // listeners are only looked up
    if (listeners.size() > 0) {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i);
      }
    }
  }
  
  /**
   * Processes a chain of cells and arrays.
   * @param first a first element of linked list containing a group of names and formulas
   */
  private void calculateChain(ParentNode first) {
    if (DebugFlags.isDebugMode()) {
      System.currentTimeMillis();
    }
    
    for (int i = 0; i < pendingChartObjects.size(); i++) {
      recalculateCellObject((CalcChartData) pendingChartObjects.get(i));
    }
    pendingChartObjects = new ArrayList();
    
    if ((first != null) && (first != FormulaCell.CHAIN_END)) {
      boolean succeeded = true;
      ParentNode sub = first;
      // The loop ends only at a node marked terminal. Each visited node has its next link cut so
      // the chain is not kept past this pass. After the first failure the remaining nodes are
      // still walked and unlinked, but no longer calculated.
      while (true) {
        if (succeeded) {
          try {
            recalculateCellObject(sub);
          } catch (Throwable e) {
            // stops calculating the rest of the chain
            succeeded = false;
          }
        }

        if (sub.isTerminal()) {
          sub.setNext(null);
          needsSheetEvent = true;
          return;
        }

        ParentNode nest = sub.getNext();
        sub.setNext(null);
        sub = nest;
      }
    }
  }
  
  /**
   * Builds a chain of the given cells and their dependents in calculation order.
   * 
   * @param values a list of items to stack
   * @param selection  the selection to stack cells or formulas
   */
  private ParentNode buildCalcChain(List values, CellRange selection) {
    CellRange2 boundary = null;

    ParentNode first = null;

    if (values.size() != 0) {
      Stack stack = new Stack();
      this.pushCells(values, stack);

      // For a single-cell selection, the boundary starts at that cell. It is then reused for each
      // node walked.
      if (selection != null && selection.isSingleCell()) {
        boundary = document.createRange(selection.startRow,
            (int) selection.startCol, selection.startRow,
            (int) selection.startCol);
      }

      first = FormulaCell.CHAIN_END;
      // The chain is built back to front: each node that finishes is linked in front of "first",
      // so the finished list starts with the node that finished last. CHAIN_END is the starting
      // tail, which lets calculateChain tell "nothing collected" apart from a real chain.
      while (!stack.isEmpty()) {
        // The node is peeked, not popped. It stays on the stack until a later pass finds it
        // visiting (its dependents are done) or finds it has no dependents. This post-order walk
        // is what puts a cell ahead of everything that depends on it.
        ParentNode sub = (ParentNode) stack.get(stack.size() - 1);

        // Dirty nodes are dropped without being linked. They are left for the dependency tracker,
        // which handles dirty entries on its own pass.
        if (sub.isDirty()) {
          stack.pop();
          continue;
        }

        // A node collected more than once (a formula is listed under each row it refers to) is
        // linked only the first time; linking it again would loop the chain.
        if (!sub.isVisiting() && sub.hasParent()) {
          stack.pop();
          continue;
        }
        
        // A node seen again while still visiting has had all its pushed dependents handled, so it
        // is closed now. Circular nodes are popped but never linked, which keeps them out of the
        // ordinary chain.
        if (sub.isVisiting() || sub.isCircular()) {
          sub.setVisiting(false);
          stack.pop();

          if (!sub.isCircular()) {
            // inserts names before formulas
            if (sub.getKind2() == 2) {
              GroupNode node = (GroupNode) sub;
              
              if (node.linked || (node.enabled && node.type == 2)) {
                sub.setNext(first);
                first = sub;
              }
            } else {
              sub.setNext(first);
              first = sub;
            }
          }

          continue;
        }

        // pushes any affected neighbors into a stack by finding dependents
        sub.setVisiting(true);

        List list;
        if (sub.getKind2() == 0) {
          FormulaCell p = (FormulaCell) sub;
          CalcSheet sheet = (CalcSheet) document.getSheet(p.getSheetIndex());

          // A single range object is reused and overwritten for every node, so each findDependents
          // call uses only its current bounds.
          if (boundary == null)
            boundary = document.createRange(0, 0, 0, 0);
          boundary.setFirstRow(p.getRow());
          boundary.setFirstCol(p.getColumn());
          boundary.setLastRow(p.getRow());
          boundary.setLastCol(p.getColumn());

          list = findDependents(sheet, boundary);
        } else if (sub.getKind2() == 1) {
          ArrayFormulaCell arrEntry = (ArrayFormulaCell) sub;
          CalcSheet sheet = (CalcSheet) document.getSheet(arrEntry.getSheetIndex());
          CellRange region = arrEntry.sheet;

          if (boundary == null)
            boundary = document.createRange(0, 0, 0, 0);
          boundary.setFirstRow(region.startRow);
          boundary.setLastRow(region.endRow);
          boundary.setFirstCol(region.startCol);
          boundary.setLastCol(region.endCol);

          list = findDependents(sheet, boundary);
        } else {
          GroupNode node = (GroupNode) sub;
          List children = node.children;
          // tempList is a single reused field, so this list is only valid until the next name node
          // is expanded. That is why the entries are pushed onto the stack right away in the loop
          // below.
          tempList.clear();
          
          if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
              tempList.add(children.get(i));
            }
          }

          // there could be names referencing the element
          if (node.linked) {
            children = node.references;
            for (int i = 0; i < children.size(); i++) {
              tempList.add(children.get(i));
            }
          }

          list = tempList;
        }

        if (list.size() == 0) {
          stack.pop();
          sub.setVisiting(false);

          // inserts names before formulas
          if (sub.getKind2() == 2) {
            GroupNode node = (GroupNode) sub;
            
            if (node.linked || (node.enabled && node.type == 2)) {
              sub.setNext(first);
              first = sub;
            }
          } else {
            sub.setNext(first);
            first = sub;
          }

          continue;
        }

        for (int i = 0; i < list.size(); i++) {
          CalcCell dep = (CalcCell) list.get(i);
          // Charts never go on the stack. They are collected once each into pendingChartObjects
          // and recalculated ahead of the chain in calculateChain or calculateListDirect.
          if (dep.getKind2() == 3) {
            if (pendingChartObjects.indexOf(dep) == -1)
              pendingChartObjects.add(dep);
          } else {
            ParentNode dep2 = (ParentNode) dep;
            // Meeting a dependent that is still being visited means the walk has come back along a
            // cycle. The flag makes calculateList and calculateListDirect take their circular
            // paths instead of running the chain as built.
            if (dep2.isVisiting()) {
              // stops it and notifies being a circular chain.
              circularDetected = true;
              recalculateCycle(dep2);
            } else
              stack.push(dep2);
          }
        }
      }
    }

    return first;
  }
  
  /**
   * Marks the cells of a circular chain.
   * 
   * @param p the first suspected circular element.
   */
  private void recalculateCycle(ParentNode p)
  {
    List list = new ArrayList();
    list.add(p);
    // The starting cell is flagged so that expandDependents does not add it again.
    // expandDependents clears all flags before it returns.
    p.setFlagged(true);
     
    List expanded = expandDependents(list);
    
    List values = new ArrayList();
    for (int j = 0; j < expanded.size(); j++) {
      CalcCell obj = (CalcCell) expanded.get(j);
      
      // Only formula nodes are marked circular and cut from any chain. Charts found during
      // expansion are not passed on to pushFrame.
      if (obj.isFormula2()) {
        ParentNode node = (ParentNode) obj;
        
        node.setNext(null);
        node.setCircular(true);
    
        values.add(node);
      }
    }
    
    dependencyTracker.pushFrame(values);
  }
  
  
  /**
   * Pushes elements into a stack; chart objects are kept aside.
   * 
   * @param list   the elements to push
   * @param stack each element is pushed into it
   */
  private void pushCells(List list, Stack stack) {
    for (int i = 0; i < list.size(); i++) {
      CalcCell p = (CalcCell) list.get(i);

      if (p.getKind2() == 3) {
        if (pendingChartObjects.indexOf(p) == -1)
          pendingChartObjects.add(p);
      } else {
        stack.push(p);
      }
    }
  }
  
  /**
   * Collects a set of cells referring to the given range.
   * @param index an area over the sheet
   * @param dependencies a set of cells depending
   * @param sIndex a sheet index of these refs
   * @param group a group of bindings
   */
  private void collectMatching(CellArea index, List dependencies, int sIndex,
      PositionTable group) {
    // The group's cursor is reset, so a PositionTable can be scanned again from the start. This
    // means two scans of the same group cannot be interleaved.
    group.mark = 0;

    while (group.hasMore()) {
      byte[] marks = group.entries[group.mark].marks;
      CalcCell p = group.getCell();
      CellArea[] rules = p.getRules();

      if (rules != null) {
        boolean affected = false;
        // marks holds indexes into the cell's rules array. An index at or past the end of rules is
        // skipped, and a negative value ends the list.
        for (int countDown = 0; countDown < marks.length; countDown++) {
          if (rules.length <= marks[countDown])
            continue;
          
          if (marks[countDown] < 0)
            break;
          
          CellArea area = rules[marks[countDown]];
          if (area instanceof FormulaCellArea) {
            if (((FormulaCellArea) area).isValidFor(sIndex, document) && index.isWithin(area)) {
              affected = true;
            }
          } else if (index.isWithin(area)) {
            affected = true;
          }
          
          // The flag stops the same cell from being added twice while findDependents scans several
          // row lists. Callers must clear the flags afterwards, as findDependents does with
          // clearListFlags.
          if (affected && !p.isFlagged()) {
            dependencies.add(p);
            p.setFlagged(true);
          }
        }

        group.next();
      }
    }
  }
}
