package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deck and hand ranking for the stand-in room server. A card is suit * 16 + rank, suit 0-3 and
 * rank 1-13 with 1 the ace, the value the client looks up as "card_" + hex. Patterns are the
 * client's: 1 high card ... 10 royal flush.
 */
final class Poker {

	/** Best five of some cards: its score (higher wins), pattern and the five cards. */
	static final class Hand {
		long score;
		int pattern;
		int[] cards;
	}

	private Poker() {
	}

	static int[] shuffledDeck() {
		List<Integer> deck = new ArrayList<Integer>();
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 1; rank <= 13; rank++) {
				deck.add(suit * 16 + rank);
			}
		}
		Collections.shuffle(deck);
		int[] cards = new int[deck.size()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = deck.get(i);
		}
		return cards;
	}

	/** Best five-card hand among the given cards (five to seven of them). */
	static Hand best(int... cards) {
		Hand best = null;
		int n = cards.length;
		int[] five = new int[5];
		for (int a = 0; a < n; a++)
			for (int b = a + 1; b < n; b++)
				for (int c = b + 1; c < n; c++)
					for (int d = c + 1; d < n; d++)
						for (int e = d + 1; e < n; e++) {
							five[0] = cards[a];
							five[1] = cards[b];
							five[2] = cards[c];
							five[3] = cards[d];
							five[4] = cards[e];
							Hand hand = rank(five);
							if (best == null || hand.score > best.score) {
								best = hand;
							}
						}
		return best;
	}

	private static Hand rank(int[] five) {
		int[] count = new int[15];
		boolean flush = true;
		for (int card : five) {
			count[high(card)]++;
			if (card / 16 != five[0] / 16) {
				flush = false;
			}
		}
		// ranks ordered by how often they occur, then by rank: the tie-break order
		List<Integer> order = new ArrayList<Integer>();
		for (int times = 4; times >= 1; times--) {
			for (int r = 14; r >= 2; r--) {
				if (count[r] == times) {
					order.add(r);
				}
			}
		}
		int straightHigh = 0;
		if (order.size() == 5) {
			if (order.get(0) - order.get(4) == 4) {
				straightHigh = order.get(0);
			} else if (order.get(0) == 14 && order.get(1) == 5) {
				straightHigh = 5;
				order.remove(0);
				order.add(1);
			}
		}
		int pattern;
		if (straightHigh > 0 && flush) {
			pattern = straightHigh == 14 ? 10 : 9;
		} else if (count[order.get(0)] == 4) {
			pattern = 8;
		} else if (count[order.get(0)] == 3 && count[order.get(1)] == 2) {
			pattern = 7;
		} else if (flush) {
			pattern = 6;
		} else if (straightHigh > 0) {
			pattern = 5;
		} else if (count[order.get(0)] == 3) {
			pattern = 4;
		} else if (count[order.get(0)] == 2 && count[order.get(1)] == 2) {
			pattern = 3;
		} else if (count[order.get(0)] == 2) {
			pattern = 2;
		} else {
			pattern = 1;
		}
		long score = pattern;
		for (int i = 0; i < 5; i++) {
			score = score * 16 + (i < order.size() ? order.get(i) : 0);
		}
		Hand hand = new Hand();
		hand.score = score;
		hand.pattern = pattern;
		hand.cards = five.clone();
		return hand;
	}

	/** Rank with the ace high (14). */
	private static int high(int card) {
		int rank = card % 16;
		return rank == 1 ? 14 : rank;
	}
}
