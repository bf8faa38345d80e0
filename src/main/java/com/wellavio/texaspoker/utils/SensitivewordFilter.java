/*
 * Builds a character trie from the raw word list in the constructor, then walks it from each
 * position of the text to find the length of a word starting there. isContaintSensitiveWord stops
 * at the first position that has a match. replaceSensitiveWord masks each match and jumps past it,
 * so matches never overlap.
 */
package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.HashMap;

/**
 * 敏感词过滤（DFA）。词表是 res/raw/sensitive_words.txt，一行一个词，第一次使用时载入。
 * matchType 1 为最短匹配：词表有"王八"和"王八蛋"时，"王八蛋"只替换前两个字；2 为最长匹配，三个字都替换。
 * 英文字母不分大小写。
 */
public class SensitivewordFilter {

	private static SensitivewordFilter instance;

	public static SensitivewordFilter getInstance() {
		if (instance == null) {
			instance = new SensitivewordFilter();
		}
		return instance;
	}

	/**
	 * DFA 结点：下一个字 -> 结点；isEnd 表示从根到这里是一个完整的词
	 */
	private static class Node {
		HashMap<Character, Node> next = new HashMap<Character, Node>();
		boolean isEnd;
	}

	private Node root = new Node();

	private SensitivewordFilter() {
		String words = FileUtils.getInstance().rawRead(
				TexaspokerApplication.getAppContext().getResources().openRawResource(R.raw.sensitive_words));
		// Lines are split on \n only; trim removes a trailing \r from CRLF lines, and addWord
		// drops the blank lines.
		for (String word : words.split("\n")) {
			addWord(word.trim());
		}
	}

	private void addWord(String word) {
		if (word.length() == 0) {
			return;
		}
		Node node = root;
		for (int i = 0; i < word.length(); i++) {
			char c = Character.toLowerCase(word.charAt(i));
			Node child = node.next.get(c);
			if (child == null) {
				child = new Node();
				node.next.put(c, child);
			}
			node = child;
		}
		// A word that is a prefix of another only marks an inner node, so both words stay
		// matchable.
		node.isEnd = true;
	}

	/**
	 * 文字中是否有敏感词
	 */
	public boolean isContaintSensitiveWord(String txt, int matchType) {
		for (int i = 0; i < txt.length(); i++) {
			if (checkSensitiveWord(txt, i, matchType) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 敏感词的每个字替换为 replaceChar，例如 ("你个王八蛋", 2, "*") 得 "你个***"
	 */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		StringBuilder result = new StringBuilder();
		int i = 0;
		while (i < txt.length()) {
			int len = checkSensitiveWord(txt, i, matchType);
			if (len > 0) {
				for (int k = 0; k < len; k++) {
					result.append(replaceChar);
				}
				i += len;
			} else {
				result.append(txt.charAt(i));
				i++;
			}
		}
		return result.toString();
	}

	/**
	 * 从 beginIndex 开始的敏感词长度，没有则为 0
	 */
	private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		Node node = root;
		int matchLen = 0;
		for (int i = beginIndex; i < txt.length(); i++) {
			// A missing edge ends the scan, and matchLen keeps the last complete word passed; with
			// only 王八蛋 in the list, the text 王八x gives 0.
			node = node.next.get(Character.toLowerCase(txt.charAt(i)));
			if (node == null) {
				break;
			}
			if (node.isEnd) {
				matchLen = i - beginIndex + 1;
				// Any matchType other than 1 keeps scanning, so it behaves as longest match.
				if (matchType == 1) {
					break;
				}
			}
		}
		return matchLen;
	}
}
