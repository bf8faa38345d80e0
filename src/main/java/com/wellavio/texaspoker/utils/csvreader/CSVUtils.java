package com.wellavio.texaspoker.utils.csvreader;

import com.wellavio.texaspoker.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV 读取
 */
public class CSVUtils {

	private static CSVUtils instance;

	public static CSVUtils instance() {
		if (instance == null) {
			instance = new CSVUtils();
		}
		return instance;
	}

	/**
	 * Reads UTF-8 CSV text into rows of cells, every line a row (there is no header row); blank
	 * lines are skipped and the stream is closed. Empty cells, trailing ones included, are kept as
	 * "", so "3,,b," gives {"3", "", "b", ""}. A quoted cell may hold commas, line breaks and ""
	 * for a quote.
	 */
	public List<String[]> importCsv(InputStream in) {
		String text = FileUtils.getInstance().rawRead(in);
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		List<String[]> rows = new ArrayList<String[]>();
		List<String> row = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"') {
					if (i + 1 < len && text.charAt(i + 1) == '"') {
						cell.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				row.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n' || c == '\r') {
				// "\r\n" ends one row, not two.
				if (c == '\r' && i + 1 < len && text.charAt(i + 1) == '\n') {
					i++;
				}
				endRow(rows, row, cell);
			} else {
				cell.append(c);
			}
		}
		endRow(rows, row, cell);
		return rows;
	}

	private void endRow(List<String[]> rows, List<String> row, StringBuilder cell) {
		row.add(cell.toString());
		cell.setLength(0);
		// A blank line gives a single empty cell and is not a row.
		if (row.size() > 1 || row.get(0).length() > 0) {
			rows.add(row.toArray(new String[row.size()]));
		}
		row.clear();
	}
}
