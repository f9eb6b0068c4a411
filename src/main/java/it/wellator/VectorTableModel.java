/*
 * Wraps DefaultTableModel so tables can be filled from split text lines and never edited; callers
 * find a column by its header name through getColumnPosition.
 */
package it.wellator;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model over a Vector of rows (each a Vector of cells) and a Vector of column
 * names.
 */
public class VectorTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 4529313730612961475L;

	public VectorTableModel(Vector<Vector<Object>> rows, Vector<String> columnNames) {
		super(rows, columnNames);
	}

	/**
	 * @return index of the first column with this name, or -1 when there is none
	 */
	public int getColumnPosition(String columnName) {
		return findColumn(columnName);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell refuses editing, so a JTable never starts a cell editor on this model.
		return false;
	}
}
