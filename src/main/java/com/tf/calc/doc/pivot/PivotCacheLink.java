package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ImportUtils;
import com.seltatec.io.DocumentSession;
import lombok.SneakyThrows;

import java.io.File;

public final class PivotCacheLink implements PivotSource {
   private byte kind;
   public CellRange item;
   private LinkPath sheetSource;
   private CVSheet cache;

   public PivotCacheLink(LinkPath sheetSource, CellRange item) {
      this.sheetSource = sheetSource;
      this.item = item;
   }

   public PivotCacheLink(CVSheet cache, CellRange item) {
      this.cache = cache;
      this.item = item;
   }

   @Override
   @SneakyThrows
   public final CVSheet getDocument(CalcWorkbook workbook) {
      if (this.cache == null) {
         this.resolveCacheFromDocument(workbook);
      }

      if (this.cache == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sheetSource.path;
         throw exception;
      } else {
         return this.cache;
      }
   }

   @Override
   public final CellRange getSourceRange() {
      return this.item;
   }

   public final LinkPath getSheetReference() {
      return this.sheetSource == null ? (this.cache != null ? new LinkPath(this.cache.name, null, -1, 2) : null) : this.sheetSource;
   }

   public final boolean isSheetSource() {
      return this.sheetSource == null || this.sheetSource.type == 2;
   }

   @Override
   public final byte getStatus() {
      return 0;
   }

   @Override
   public final void setStatus(byte status) {
      this.kind = status;
   }

   @Override
   @SneakyThrows
   public final void setDocument(CalcWorkbook workbook) {
      if (this.cache == null) {
         this.resolveCacheFromDocument(workbook);
      }

      if (this.cache != null) {
         for(int i = 0; i < workbook.getSheetCount(); ++i) {
            if (workbook.getCalcSheet(i) == this.cache) {
               return;
            }
         }
      }

      PivotCacheException exception = new PivotCacheException((byte)1);
      exception.fileName = this.sheetSource != null ? this.sheetSource.path : this.cache.name;
      throw exception;
   }

   @SneakyThrows
   private void resolveCacheFromDocument(CalcWorkbook workbook) {
      String reference;
      if (this.isSheetSource()) {
         reference = this.sheetSource.path;
         Sheet[] sheets = workbook.sheets;
         int length = sheets.length;

         for(int i = 0; i < length; ++i) {
            Sheet sheet = sheets[i];
            if (sheet.name.equals(reference)) {
               this.cache = (CVSheet)sheet;
               break;
            }
         }
      } else {
         reference = this.sheetSource.path;
         // character code 3 stands for a path separator in stored references
         if (reference.indexOf(3) != -1) {
            reference = reference.replace('\u0003', '\\');
         }

         // reference layout: directory[file]sheet
         int openBracket = reference.indexOf("[");
         int closeBracket = reference.indexOf("]");
         String directory = null;
         if (openBracket != -1) {
            directory = reference.substring(0, openBracket);
         }

         String filePath = null;
         if (openBracket != -1 && closeBracket != -1) {
            filePath = reference.substring(openBracket + 1, closeBracket);
         }

         String sheetName = directory;
         if (closeBracket != -1) {
            sheetName = reference.substring(closeBracket + 1);
         }

         if (directory != null) {
            filePath = directory + "\\" + filePath;
         }

         SheetDocument document = ExternalBookLoader.findRegisteredType(filePath);
         if (document == null && (new File(filePath)).exists()) {
            document = ImportUtils.loadExternWorkbook(filePath, DocumentSession.createSession(filePath));
         }

         if (document == null) {
            PivotCacheException exception = new PivotCacheException((byte)1);
            exception.fileName = this.sheetSource.path;
            throw exception;
         }

         int sheetIndex = document.indexOfSheet(sheetName);
         if (sheetIndex == -1) {
            PivotCacheException exception = new PivotCacheException((byte)1);
            exception.fileName = this.sheetSource.path;
            throw exception;
         }

         this.cache = (CVSheet)document.getSheet(sheetIndex);
      }

   }
}
