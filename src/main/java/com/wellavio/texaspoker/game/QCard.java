/*
 * Holds the nine card slots of one poker round and works out the best five-card hand from the
 * player's two hole cards and the five community cards. Callers fill slots with SetCard, then pass
 * getHandCards and getCenterCards to fiveFromAllCards. That method sorts the merged cards, ranks
 * five-card combinations through getCardType and compareCard, and keeps the winner in lastCardData
 * with its rank in cardKind. analysebCardData groups equal ranks and also overwrites the shared
 * analyseResultlast field, which setCardLight then reads to mark the winning cards. getInstance
 * creates one shared instance lazily, and clear drops it.
 */
package com.wellavio.texaspoker.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class QCard {
	/**
	 * Best five cards found by the last fiveFromAllCards call; setCardLight and GetMaxCards read
	 * this list.
	 */
	private ArrayList<Card> lastCardData = new ArrayList<Card>();
	/**
	 * Hand rank of lastCardData on the 1 to 10 scale listed above getCardType; it starts as high
	 * card.
	 */
	public int cardKind = 1;
	/**
	 * Grouping from the most recent analysebCardData call. Every call replaces it, so it only
	 * describes lastCardData right after fiveFromAllCards finishes.
	 */
	private AnalyseResult analyseResultlast;
	private Boolean needAnalysis = true;

	/**
	 * Nine slots: 0 to 1 own hand, 2 to 6 community cards, 7 to 8 dealer's hand, matching the who
	 * codes of getCards and the ECT_ constants.
	 */
	public ArrayList<Card> roundCards = new ArrayList<Card>();

	/**
	 * type is compared for flushes and value is the rank, with 1 read as ace. light holds the hand
	 * rank code set by setCardLight, or 0 when the card is not marked. Only open cards count in
	 * ranking.
	 */
	public class Card {
		public int type;
		public int value;
		public int light;
		public boolean open;
		public int index;

		public Card(int t, int v, int l, boolean o) {
			type = t;
			value = v;
			light = l;
			open = o;
		}
	}

	/**
	 * Groups of equal rank in a sorted hand. Each count is the number of groups of that size. Each
	 * LogicVolue map goes from group ordinal (0 is the first, highest group) to its logic value.
	 * Each CardData list holds the raw values of the grouped cards.
	 */
	public class AnalyseResult {
		public int fourCount = 0;
		public int threeCount = 0;
		public int twoCount = 0;
		public int signedCount = 0;

		public HashMap<Integer, Integer> fourLogicVolue = new HashMap<Integer, Integer>();
		public HashMap<Integer, Integer> threeLogicVolue = new HashMap<Integer, Integer>();
		public HashMap<Integer, Integer> twoLogicVolue = new HashMap<Integer, Integer>();
		public HashMap<Integer, Integer> signedLogicVolue = new HashMap<Integer, Integer>();

		public ArrayList<Integer> fourCardData = new ArrayList<Integer>();
		public ArrayList<Integer> threeCardData = new ArrayList<Integer>();
		public ArrayList<Integer> twoCardData = new ArrayList<Integer>();
		public ArrayList<Integer> signedCardData = new ArrayList<Integer>();

		public void clear() {
			fourCount = 0;
			threeCount = 0;
			twoCount = 0;
			signedCount = 0;

			fourLogicVolue.clear();
			threeLogicVolue.clear();
			twoLogicVolue.clear();
			signedLogicVolue.clear();

			fourCardData.clear();
			threeCardData.clear();
			twoCardData.clear();
			signedCardData.clear();
		}
	}

	/**
	 * Starts with nine closed slots of type -1, so every index that getCards uses exists.
	 */
	public QCard() {
		for (int i = 0; i < 9; i++) {
			roundCards.add(new Card(-1, 0, 0, false));
		}
	}

	/**
	 * Closes the first nine slots and zeroes type and value; light and index keep their old
	 * values. Fewer than nine slots, as after clear, makes get throw.
	 */
	public void ResetCards() {
		for (int i = 0; i < 9; i++) {
			Card card = roundCards.get(i);
			if (card != null) {
				card.type = 0;
				card.value = 0;
				card.open = false;
			}
		}
	}

	/**
	 * The last char is a hex rank and a leading char is a decimal type, so "3C" gives type 3,
	 * value 12 and "A" gives type 0, value 10. Other lengths open the slot with type 0 and value
	 * 0, and a non-digit throws NumberFormatException.
	 */
	public void SetCard(int index, String key) {
		int type = 0;
		int value = 0;

		if (key.length() == 1) {
			type = 0;
			value = Integer.parseInt(String.valueOf(key.charAt(0)), 16);
		} else if (key.length() == 2) {
			type = Integer.parseInt(String.valueOf(key.charAt(0)));
			value = Integer.parseInt(String.valueOf(key.charAt(1)), 16);
		}
		SetCard(index, type, value, true);
	}

	/**
	 * Overwrites the slot object in place, so lists returned earlier by getCards see the change;
	 * an index past the end is ignored.
	 */
	public void SetCard(int index, int type, int value, boolean open) {
		Card card = GetCard(index);
		if (card != null) {
			card.index = index;
			card.type = type;
			card.value = value;
			card.open = open;
		}
	}

	/**
	 * Only the upper bound is checked, so index must not be negative.
	 */
	public Card GetCard(int index) {
		if (index < roundCards.size()) {
			return roundCards.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Bounds are inclusive: who 0 gives slots 0 to 1, 1 gives 2 to 6, 2 gives 7 to 8, and any
	 * other code gives slot 0 only.
	 */
	public ArrayList<Card> getCards(int who) {
		// who 0 自己 1 5张公共牌 2庄家手牌
		int begin = 0;
		int end = 0;
		if (who == 0) {
			begin = 0;
			end = 1;
		} else if (who == 1) {
			begin = 2;
			end = 6;
		} else if (who == 2) {
			begin = 7;
			end = 8;
		}

		ArrayList<Card> result = new ArrayList<QCard.Card>();

		int len = roundCards.size();
		for (int i = 0; i < len; i++) {
			Card card = roundCards.get(i);
			if (i >= begin && i <= end) {
				result.add(card);
			}
		}
		return result;
	}

	public ArrayList<Card> getHandCards() {
		return getCards(0);
	}

	public ArrayList<Card> getCenterCards() {
		return getCards(1);
	}

	public ArrayList<Card> getDealerCards() {
		return getCards(2);
	}

	/**
	 * Counts open slots across all nine, including hand, community and dealer cards.
	 */
	public int getOpenCardNum() {
		int ret = 0;
		int len = roundCards.size();
		for (int i = 0; i < len; i++) {
			Card card = roundCards.get(i);
			if (card.open) {
				ret++;
			}
		}
		return ret;
	}

	public static final int ECT_OWN = 0;
	public static final int ECT_COMMON = 1;
	public static final int ECT_DEALER = 2;

	private static QCard sInstance = null;

	public static QCard getInstance() {
		if (sInstance == null) {
			sInstance = new QCard();
		}

		return sInstance;
	}

	/**
	 * Empties the slots and the analysis, then drops the shared instance, so the next getInstance
	 * builds a fresh nine-slot object; this object is left with no slots.
	 */
	public void clear() {
		if (analyseResultlast != null)
			analyseResultlast.clear();
		if (roundCards != null)
			roundCards.clear();
		sInstance = null;
	}

	/**
	 * Counts the open cards, merges both lists, sorts them high to low with ace as 14 and starts
	 * from the top five. It then tries every five-index combination among the first count sorted
	 * cards, for example 21 for seven open cards and none for fewer than five. Because only a
	 * strictly better result replaces the best, ties keep the earlier set.
	 */
	public ArrayList<Card> fiveFromAllCards(ArrayList<Card> handCards,
			ArrayList<Card> centerCards) {

		int count = 0;
		for (int i = 0; i < handCards.size(); ++i) {
			Card card = handCards.get(i);
			if (card != null && card.open)
				count++;
		}
		for (int i = 0; i < centerCards.size(); ++i) {
			Card card = centerCards.get(i);
			if (card != null && card.open)
				count++;
		}

		AnalyseResult analyseResultlast = new AnalyseResult();
		analyseResultlast.clear();

		needAnalysis = true;
		ArrayList<QCard.Card> tempLastCardData = new ArrayList<QCard.Card>();
		lastCardData.clear();

		// Card does not override equals, so the sets drop only repeated references to the same
		// object, not cards of equal rank.
		HashSet<Card> set1 = new HashSet<Card>(handCards);
		HashSet<Card> set2 = new HashSet<Card>(centerCards);
		set1.addAll(set2);
		ArrayList<Card> tempCardData = new ArrayList<Card>(set1);
		// Sorts descending by logic value, which puts equal ranks next to each other; getCardType
		// and analysebCardData depend on that order.
		Collections.sort(tempCardData, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Card card1 = (Card) arg0;
				Card card2 = (Card) arg1;
				return (card1.value == 1 ? card1.value + 13 : card1.value) < (card2.value == 1 ? card2.value + 13
						: card2.value) ? 1
						: (card1.value == 1 ? card1.value + 13 : card1.value) > (card2.value == 1 ? card2.value + 13
								: card2.value) ? -1 : 0;
			}
		});
		// With fewer than five merged cards, the starting set is all of them.
		for (int i = 0; i < 5 && i < tempCardData.size(); ++i) {
			lastCardData.add(tempCardData.get(i));
		}
		cardKind = getCardType(lastCardData);

		for (int i = 0; i < count - 4; ++i) {
			for (int j = i + 1; j < count - 3; ++j) {
				for (int k = j + 1; k < count - 2; ++k) {
					for (int l = k + 1; l < count - 1; ++l) {
						for (int m = l + 1; m < count; ++m) {
							tempLastCardData.clear();
							tempLastCardData.add(tempCardData.get(i));
							tempLastCardData.add(tempCardData.get(j));
							tempLastCardData.add(tempCardData.get(k));
							tempLastCardData.add(tempCardData.get(l));
							tempLastCardData.add(tempCardData.get(m));

							int tempCardKind = getCardType(tempLastCardData);

							// compareCard returns 2 when the first list wins, so only a strictly
							// better combination replaces the best.
							if (compareCard(tempLastCardData, lastCardData) == 2) {
								cardKind = tempCardKind;
								// Cloned because tempLastCardData is cleared and refilled for the
								// next combination.
								lastCardData = (ArrayList<QCard.Card>) tempLastCardData
										.clone();
							}
						}
					}
				}
			}
		}

		// needAnalysis was set true above, so this always runs. It has to come after the loop,
		// because each compareCard call left analyseResultlast holding whatever list it analysed
		// last.
		if (needAnalysis) {
			needAnalysis = false;
			analysebCardData(lastCardData, analyseResultlast);
		}
		
		// Clears light on all merged cards so that only the new best five get marked.
		for (int i = 0; i < tempCardData.size(); ++i) {
			tempCardData.get(i).light = 0;
		}
		setCardLight();

		// The copy is shallow: the Card objects, with their light marks, are the same ones passed
		// in.
		return (ArrayList<Card>) lastCardData.clone();
	}

	/**
	 * Marks each best card whose logic value equals value, for example both kings of a pair of
	 * kings.
	 */
	private void setTypeOne(int type, int value) {
		for (int j = 0; j < lastCardData.size(); ++j) {
			if (value == getCardLogicValue(lastCardData.get(j).value)) {
				 lastCardData.get(j).light=type;
			}
		}
	}

	/**
	 * Works like setTypeOne but for two ranks, and marks both pairs of a two-pair hand.
	 */
	private void setTypeTwo(int type, int first, int next) {
		int i = 0;
		for (i = 0; i < lastCardData.size(); ++i) {
			if (first == getCardLogicValue(lastCardData.get(i).value)
					|| next == getCardLogicValue(lastCardData.get(i).value)) {
				lastCardData.get(i).light=type;
			}
		}
	}

	private void setTypeAll(int type) {
		for (int j = 0; j < lastCardData.size(); ++j) {
			lastCardData.get(j).light=type;
		}
	}

	/**
	 * Needs analyseResultlast to hold the grouping of lastCardData. Group 0 is the highest group
	 * because the cards are sorted descending. Straights, flushes and full houses mark all five
	 * cards.
	 */
	private void setCardLight() {
		if (cardKind == 1) {
			// high card: nothing is lit
		} else if (cardKind == 2) {
			setTypeOne(2, analyseResultlast.twoLogicVolue.get(0));
		} else if (cardKind == 3) {
			setTypeTwo(3, analyseResultlast.twoLogicVolue.get(0),
					analyseResultlast.twoLogicVolue.get(1));
		} else if (cardKind == 4) {
			setTypeOne(4, analyseResultlast.threeLogicVolue.get(0));
		} else if (cardKind == 7) {
			setTypeAll(7);
		} else if (cardKind == 8) {
			setTypeOne(8, analyseResultlast.fourLogicVolue.get(0));
		} else {
			setTypeAll(cardKind);
		}
	}

	/**
	 * Returns the live list rather than a copy, so the next fiveFromAllCards call empties and may
	 * refill that same list.
	 */
	public ArrayList<QCard.Card> GetMaxCards() {
		return lastCardData;
	}

	// 1 high card, 2 one pair, 3 two pairs, 4 three of a kind, 5 straight,
	// 6 flush, 7 full house, 8 four of a kind, 9 straight flush, 10 royal flush
	public int getCardType(ArrayList<Card> cardList) {
		// Expects cards sorted high to low. For a straight, each open card at position i must
		// equal first minus i, as in K Q J 10 9 (13 = 12+1 = 11+2). A hand starting with an ace is
		// retried as a wheel that needs value + i + 8 = 14, so A 5 4 3 2 passes (5+1+8, 4+2+8,
		// ...).
		if (cardList.size() > 0) {

			Boolean bSameColor = true;
			Boolean bLineCard = true;

			int bFirstColor = cardList.get(0).type;
			int bFirstValue = getCardLogicValue(cardList.get(0).value);
			int cardCount = cardList.size();
			int openCount = 0;
			for (int i = 0; i < cardCount; i++) {
				if (cardList.get(i).open)
					openCount++;
			}

			for (int i = 1; i < cardCount; i++) {
				Card card = cardList.get(i);
				if (card.open) {
					if (card.type != bFirstColor)
						bSameColor = false;

					if (bFirstValue != (getCardLogicValue(card.value) + i))
						bLineCard = false;

					if (!bSameColor && !bLineCard) {
						break;
					}
				}
			}

			if (!bLineCard) {
				if (bFirstValue == 14) {
					int j;
					for (j = 1; j < cardCount; j++) {
						Card card = cardList.get(j);
						if (card.open) {
							int cbLogicValue = getCardLogicValue(card.value);
							if (bFirstValue != (cbLogicValue + j + 8))
								break;
						}
					}

					if (j == cardCount)
						bLineCard = true;
				}
			}

			// Fewer than five open cards can never be a straight or a flush.
			if (openCount < 5) {
				bSameColor = false;
				bLineCard = false;
			}

			// A straight flush whose second card is a king is A K Q J 10; the wheel straight flush
			// has 5 there and ranks as 9.
			if (bSameColor && bLineCard) {
				if (getCardLogicValue(cardList.get(1).value) == 13)
					return 10;

			}

			if (bSameColor && bLineCard)
				return 9;

			if (!bSameColor && bLineCard) {
				return 5;
			}
			if (bSameColor && !bLineCard) {
				return 6;
			}
			// AB 分析
			AnalyseResult analyseResult = new AnalyseResult();
			// Five cards cannot hold two pairs and three of a kind together, so testing two pairs
			// first never hides a full house. An empty list or a hand with no groups returns 1.
			analysebCardData(cardList, analyseResult);

			if (analyseResult.fourCount == 1) {
				return 8;
			}

			if (analyseResult.twoCount == 2) {
				return 3;
			}

			if (analyseResult.twoCount == 1 && analyseResult.threeCount == 1) {
				return 7;
			}

			if (analyseResult.twoCount == 0 && analyseResult.threeCount == 1) {
				return 4;
			}

			if (analyseResult.twoCount == 1 && analyseResult.threeCount == 0) {
				return 2;
			}
			analyseResult.clear();
		}
		return 1;
	}

	/**
	 * For each open card, counts the following open cards of the same logic value: closed cards in
	 * between are skipped and a different value ends the run. The run is filed by its size and
	 * then skipped. Results go into analyseResult and into a fresh analyseResultlast, whose
	 * CardData lists become the same objects as analyseResult's.
	 */
	private void analysebCardData(ArrayList<Card> cardList,
			AnalyseResult analyseResult) {
		analyseResult.clear();
		analyseResultlast = new AnalyseResult();
		analyseResultlast.clear();
		int len = cardList.size();
		for (int i = 0; i < len; i++) {
			Card card = cardList.get(i);
			if (card.open) {
				int sameCount = 1;
				ArrayList<Integer> sameCardData = new ArrayList<Integer>();
				sameCardData.add(card.value);
				sameCardData.add(0);
				sameCardData.add(0);
				sameCardData.add(0);

				int logicValue = getCardLogicValue(card.value);

				for (int j = i + 1; j < len; j++) {
					Card card1 = cardList.get(j);
					if (card1.open) {
						if (getCardLogicValue(card1.value) != logicValue)
							break;

						// sameCardData has four slots, so a run never records more than four
						// cards.
						if (sameCount < sameCardData.size()) {
							sameCardData.set(sameCount, card1.value);
							sameCount++;
						}
					}
				}

				switch (sameCount) {
				case 1: {
					analyseResult.signedLogicVolue.put(
							analyseResult.signedCount, logicValue);
					analyseResult.signedCardData.add(sameCardData.get(0));
					analyseResultlast.signedCardData = analyseResult.signedCardData;
					analyseResultlast.signedLogicVolue.put(
							analyseResult.signedCount, logicValue);
					analyseResult.signedCount++;
				}
					break;

				case 2: // 两张
				{
					analyseResult.twoLogicVolue.put(analyseResult.twoCount,
							logicValue);
					analyseResult.twoCardData.add(sameCardData.get(0));
					analyseResult.twoCardData.add(sameCardData.get(1));
					analyseResultlast.twoCardData = analyseResult.twoCardData;
					analyseResultlast.twoLogicVolue.put(analyseResult.twoCount,
							logicValue);
					analyseResult.twoCount++;
				}
					break;
				case 3: // 三张
				{
					analyseResult.threeLogicVolue.put(analyseResult.threeCount,
							logicValue);
					analyseResult.threeCardData.add(sameCardData.get(0));
					analyseResult.threeCardData.add(sameCardData.get(1));
					analyseResult.threeCardData.add(sameCardData.get(2));
					analyseResultlast.threeCardData = analyseResult.threeCardData;
					analyseResultlast.threeLogicVolue.put(
							analyseResult.threeCount, logicValue);
					analyseResult.threeCount++;
				}
					break;
				case 4: // 四张
				{
					analyseResult.fourLogicVolue.put(analyseResult.fourCount,
							logicValue);
					analyseResult.fourCardData.add(sameCardData.get(0));
					analyseResult.fourCardData.add(sameCardData.get(1));
					analyseResult.fourCardData.add(sameCardData.get(2));
					analyseResult.fourCardData.add(sameCardData.get(3));
					analyseResultlast.fourCardData = analyseResult.fourCardData;
					analyseResultlast.fourLogicVolue.put(
							analyseResult.fourCount, logicValue);
					analyseResult.fourCount++;
				}
					break;
				}

				// Skips the rest of the run so each group is filed once; for a pair at positions 2
				// and 3, i moves from 2 to 3 before the loop adds 1.
				i += (sameCount - 1);
			}
		}
	}

	/**
	 * Returns 2 if firstData ranks higher, 1 if nextData does, and 0 on a tie. Both lists must be
	 * sorted high to low, and for ranks 1, 5, 6 and 9 they must hold five cards.
	 */
	private int compareCard(ArrayList<Card> firstData, ArrayList<Card> nextData) {
		int nextType = getCardType(nextData);
		int firstType = getCardType(firstData);

		if (firstType > nextType)
			return 2;
		else if (firstType < nextType)
			return 1;

		switch (firstType) {
		case 5:
		case 9: {
			int nextValue = getCardLogicValue(nextData.get(0).value);
			int firstValue = getCardLogicValue(firstData.get(0).value);

			// A wheel has an ace first and 5 second (14 = 5 + 9). It loses to every other straight
			// even though its first card is higher.
			Boolean bFirstmin = firstValue == (getCardLogicValue(firstData
					.get(1).value) + 9);
			Boolean bNextmin = nextValue == (getCardLogicValue(nextData.get(1).value) + 9);

			if (bFirstmin && !bNextmin)
				return 1;

			if (!bFirstmin && bNextmin)
				return 2;

			if (firstValue == nextValue)
				return 0;
			return firstValue > nextValue ? 2 : 1;
		}

		// High card compares the five ranks in order, kicker by kicker.
		case 1: {
			for (int k = 0; k < 5; k++) {
				int nextValue = getCardLogicValue(nextData.get(k).value);
				int firstValue = getCardLogicValue(firstData.get(k).value);
				if (firstValue > nextValue)
					return 2;
				else if (firstValue < nextValue)
					return 1;
			}
			break;
		}
		case 8:
		case 4:
		case 2:
		case 3:
		case 7: {
			AnalyseResult analyseResultNext = new AnalyseResult();
			AnalyseResult analyseResultFirst = new AnalyseResult();

			int nextValue;
			int firstValue;

			analysebCardData(nextData, analyseResultNext);
			analysebCardData(firstData, analyseResultFirst);
			// Four of a kind compares the four-card rank, then the single kicker.
			if (analyseResultFirst.fourCount > 0) {
				nextValue = analyseResultNext.fourLogicVolue.get(0);
				firstValue = analyseResultFirst.fourLogicVolue.get(0);
				if (firstValue != nextValue)
					return firstValue > nextValue ? 2 : 1;
				if (analyseResultFirst.signedCount == 1
						&& analyseResultNext.signedCount == 1) {

					nextValue = analyseResultNext.signedLogicVolue.get(0);
					firstValue = analyseResultFirst.signedLogicVolue.get(0);
					if (firstValue != nextValue)
						return firstValue > nextValue ? 2 : 1;
				}

				return 0;

			}

			// Three of a kind and full house compare the triple rank first. A full house then
			// compares its pair; three of a kind compares its two kickers in order.
			if (analyseResultFirst.threeCount > 0) {
				nextValue = analyseResultNext.threeLogicVolue.get(0);
				firstValue = analyseResultFirst.threeLogicVolue.get(0);
				if (firstValue != nextValue)
					return firstValue > nextValue ? 2 : 1;

				if (7 == firstType) {
					if (analyseResultFirst.twoCount == 1
							&& analyseResultNext.twoCount == 1) {
						firstValue = analyseResultFirst.twoLogicVolue.get(0);
						nextValue = analyseResultNext.twoLogicVolue.get(0);

						if (firstValue != nextValue)
							return firstValue > nextValue ? 2 : 1;

						return 0;
					}
					return 0;
				} else {
					if (analyseResultFirst.signedCount == 2
							&& analyseResultNext.signedCount == 2) {
						int i;
						for (i = 0; i < analyseResultFirst.signedCount; i++) {
							nextValue = analyseResultNext.signedLogicVolue
									.get(i);
							firstValue = analyseResultFirst.signedLogicVolue
									.get(i);
							if (firstValue > nextValue)
								return 2;
							else if (firstValue < nextValue)
								return 1;
						}
						if (i == analyseResultFirst.signedCount)
							return 0;
						break;
					} else {
						return 0;
					}
				}
			}

			// Pairs compare pair ranks highest first, so K K 4 4 beats Q Q J J at group 0, and
			// then the singles.
			int j;
			for (j = 0; j < analyseResultFirst.twoCount; j++) {
				nextValue = analyseResultNext.twoLogicVolue.get(j);
				firstValue = analyseResultFirst.twoLogicVolue.get(j);
				if (firstValue > nextValue)
					return 2;
				else if (firstValue < nextValue)
					return 1;
			}
			if (j != analyseResultFirst.twoCount) {
				break;
			}

			int s;
			for (s = 0; s < analyseResultFirst.signedCount; s++) {
				nextValue = analyseResultNext.signedLogicVolue.get(s);
				firstValue = analyseResultFirst.signedLogicVolue.get(s);
				if (firstValue > nextValue)
					return 2;
				else if (firstValue < nextValue)
					return 1;
			}
			if (s == analyseResultFirst.signedCount)
				return 0;
			else
				break;
		}
		// A flush compares all five ranks in order, like high card.
		case 6: {
			int i = 0;
			for (i = 0; i < 5; i++) {
				int nextValue = getCardLogicValue(nextData.get(i).value);
				int firstValue = getCardLogicValue(firstData.get(i).value);
				if (firstValue != nextValue)
					return firstValue > nextValue ? 2 : 1;
			}
			if (i == 5)
				return 0;
			break;
		}
		default:
			break;
		}
		// Equal royal flushes, rank 10, have no case and end here as a tie.
		return 0;
	}

	/**
	 * Maps ace (1) to 14 so it ranks above king (13); every other rank keeps its value.
	 */
	private int getCardLogicValue(int value) {
		if (value == 1)
			return value + 13;

		return value;
	}

	/**
	 * Uses the same descending order as the comparator in fiveFromAllCards.
	 */
	private int sort(Card card1, Card card2) {
		return getCardLogicValue(card1.value) < getCardLogicValue(card2.value) ? 1
				: getCardLogicValue(card1.value) > getCardLogicValue(card2.value) ? -1
						: 0;
	}
}
