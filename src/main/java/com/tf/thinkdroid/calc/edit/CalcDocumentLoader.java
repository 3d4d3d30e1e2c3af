/*
 * Calc editor's document loader, which creates new workbooks and finishes loaded ones. Both
 * creation paths stamp the current user as author and apply workbook defaults. createResult also
 * makes every sheet right-to-left for Arabic, Hebrew and Persian locales, renames sheets for
 * Arabic, marks loading finished and reports success. onDocumentLoaded recalculates formulas only
 * for documents that aren't new, and resolvePath strips a template prefix from a path.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.manager.UserInfoManager;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calc.util.CalcUtils;

import java.util.List;

public final class CalcDocumentLoader extends com.tf.thinkdroid.calc.CalcDocumentLoader
{
  public final com.tf.common.api.Countable createDocument()
  {
    document = new CalcWorkbook();
    // A new workbook follows the default save option, whereas createResult always enables saving.
    document.saveOptionEnabled = com.tf.calc.doc.CalcSettings.getDefaultSaveOption() != 0;
    document.getDocumentProperties().author = UserInfoManager.getInstance().getUserName();
    document.initDefaults();
    return document;
  }

  /**
   * {@inheritDoc}
   */
  public final DocumentLoadError createResult(
      com.tf.common.api.Countable document,
      int mode)
  {
    this.document = (CalcWorkbook) document;
    this.document.saveOptionEnabled = true;
    this.document.getDocumentProperties().author = UserInfoManager.getInstance().getUserName();
    this.document.initDefaults();
    this.document.setState(3);

    // right-to-left sheets for Arabic, Hebrew and Persian
    if (LocaleUtil.getLocale().getLanguage().equals("ar") ||
        LocaleUtil.getLocale().getLanguage().equals("iw") ||
        LocaleUtil.getLocale().getLanguage().equals("fa")) {
      for (int i = 0; i < this.document.getSheetCount(); i++) {
        this.document.getSheet(i).setRightToLeft(true);
      }

      if (LocaleUtil.getLocale().getLanguage().equals("ar")) {
        for (int i = 0; i < this.document.getSheetCount(); i++) {
          Sheet sheet = this.document.getSheet(i);

          String sheetName = sheet.name;
          String number = CalcUtils.toArabicDigits(i + 1);
          // Keeps the first 4 characters of each name and appends the 1-based index in Arabic
          // digits, e.g. the third sheet gets the Arabic digit three; a name shorter than 4
          // characters is kept whole.
          sheet.setName(sheetName.substring(0, Math.min(4, sheetName.length())) + number);
        }
      }
    }

    notifyDocumentLoaded(this.document);
    // Marks loading as done: no load thread remains, and loadFinished and filterResult are both
    // set before the result is returned.
    this.loadThread = null;
    this.loadFinished = true;
    this.filterResult = true;
    return new DocumentLoadError(true, document, 201, 0, null);
  }

  /**
   * {@inheritDoc}
   */
  protected final void onDocumentLoaded(CVDocument doc)
  {
    DocumentContext context = DocumentContext.getContext(doc);
    // New documents skip recalculation. Others get a full recalculation followed by calculation of
    // dirty cells; a circular reference shows a message instead of failing, and any other error
    // propagates.
    if (!context.isNewDocument())
    {
      try
      {
        CalcEngine engine = ((CalcWorkbook) doc).calcEngine;
        engine.recalculateAll();
        engine.calculateDirty();
      }
      catch (CircularRefException ce)
      {
        ((CalcEditorActivity) activity).showMessage(
            activity.getString(R.string.cvcalc_circularref), false);
      }
      catch (Throwable error)
      {
        throw error;
      }
    }
  }

  public CalcDocumentLoader(CalcEditorActivity activity, List application)
  {
    super(activity, application);
  }

  // template files carry a prefix up to '@' that is not part of the path
  public final String resolvePath(String path)
  {
    if (path != null && com.tf.cvcalc.doc.dex.DEXer.getInstance().isTemplateFile(path))
    {
      int pos = path.indexOf("@");
      path = path.substring(pos + 1);
    }

    return path;
  }

}
