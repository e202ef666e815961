/*
 * Declares access to one worksheet: cells by position or contents, whole rows and columns, name,
 * flags, hyperlinks, merged ranges and settings.
 */
package jxl;


public interface Sheet
{
    Cell getCell(int column, int row);

    int getRows();

    int getColumns();

    Cell[] getRow(int row);

    Cell[] getColumn(int col);

    String getName();

    boolean isHidden();

    boolean isProtected();

    Cell findCell(java.lang.String contents);

    LabelCell findLabelCell(java.lang.String contents);

    Hyperlink[] getHyperlinks();

    public Range[] getMergedCells();

    SheetSettings getSettings();
}
