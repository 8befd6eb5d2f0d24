package calrorix.apps.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The line and box rules, on a board of dots 10 apart: columns 10..60, rows 10..100. */
public class UtilitiesTest {
	static final int D = 10;
	final int[] xc = new int[65];
	final int[] yc = new int[65];
	final ArrayList<Integer> x1 = new ArrayList<Integer>(), y1 = new ArrayList<Integer>();
	final ArrayList<Integer> x2 = new ArrayList<Integer>(), y2 = new ArrayList<Integer>();

	public UtilitiesTest() {
		for (int i = 0; i < 10; i++) {
			yc[i] = D * (i + 1);
			if (i < 6) {
				xc[i] = D * (i + 1);
			}
		}
	}

	/** Stores a drawn line as drawline does, from (x, y) to (x + dx, y + dy). */
	void line(int x, int y, int dx, int dy) {
		x1.add(x);
		y1.add(y);
		x2.add(x + dx);
		y2.add(y + dy);
	}

	String afterVertical(int x, int y) {
		return Utilities.isSquareFormedAfterVerticalLine(x, y, x, y + D, x1, y1, x2, y2, D, D);
	}

	String afterHorizontal(int x, int y) {
		return Utilities.isSquareFormedAfterHorizontalLine(x, y, x + D, y, x1, y1, x2, y2, D, D);
	}

	@Test
	public void indicesNumberRowTimesSixPlusColumnPlusOne() {
		assertEquals(21, Utilities.getVerticalIndex(xc, yc, 30, 40, 30, 50));
		assertEquals(1, Utilities.getVerticalIndex(xc, yc, 10, 10, 10, 20));
		assertEquals(54, Utilities.getVerticalIndex(xc, yc, 60, 90, 60, 100));
		assertEquals(41, Utilities.getHorizontalIndex(xc, yc, 50, 70, 60, 70));
		assertEquals(1, Utilities.getHorizontalIndex(xc, yc, 10, 10, 20, 10));
	}

	@Test
	public void verticalLineClosesLeftRightBothOrNone() {
		assertEquals("none", afterVertical(30, 10));
		line(30, 10, D, 0);
		line(30, 20, D, 0);
		assertEquals("none", afterVertical(30, 10));
		line(40, 10, 0, D);
		assertEquals("right", afterVertical(30, 10));
		line(30, 10, 0, D);
		assertEquals("left", afterVertical(40, 10));
		line(20, 10, D, 0);
		line(20, 20, D, 0);
		line(20, 10, 0, D);
		assertEquals("both", afterVertical(30, 10));
		// a side stored the other way round does not count
		y1.set(5, 20);
		y2.set(5, 10);
		assertEquals("right", afterVertical(30, 10));
	}

	@Test
	public void horizontalLineClosesTopBottomBothOrNone() {
		line(10, 20, 0, D);
		line(20, 20, 0, D);
		assertEquals("none", afterHorizontal(10, 20));
		line(10, 30, D, 0);
		assertEquals("bottom", afterHorizontal(10, 20));
		line(10, 20, D, 0);
		assertEquals("top", afterHorizontal(10, 30));
		line(10, 10, 0, D);
		line(20, 10, 0, D);
		line(10, 10, D, 0);
		assertEquals("both", afterHorizontal(10, 20));
	}

	@Test
	public void squareV2AndH2SeeAnyDrawnSideOfANeighbouringBox() {
		boolean[] v = new boolean[100], h = new boolean[100];
		assertFalse(Utilities.isSquareV2(v, h, 7));
		assertFalse(Utilities.isSquareV2(v, h, 12));
		assertFalse(Utilities.isSquareV2(v, h, 9));
		assertFalse(Utilities.isSquareH2(v, h, 3));
		assertFalse(Utilities.isSquareH2(v, h, 59));
		assertFalse(Utilities.isSquareH2(v, h, 21));
		h[13] = true; // bottom of the box between verticals 7 and 8, top of the one left of 14
		assertTrue(Utilities.isSquareV2(v, h, 7));
		assertTrue(Utilities.isSquareV2(v, h, 14));
		assertFalse(Utilities.isSquareV2(v, h, 12));
		h[13] = false;
		v[11] = true; // left of the box left of vertical 12, and beside vertical 10
		assertTrue(Utilities.isSquareV2(v, h, 12));
		assertTrue(Utilities.isSquareV2(v, h, 10));
		assertFalse(Utilities.isSquareV2(v, h, 7));
		v[11] = false;
		v[4] = true; // left of the box below horizontal 4
		assertTrue(Utilities.isSquareH2(v, h, 4));
		assertTrue(Utilities.isSquareH2(v, h, 3));
		assertFalse(Utilities.isSquareH2(v, h, 5));
		v[4] = false;
		v[53] = true; // right of the box above horizontal 58
		assertTrue(Utilities.isSquareH2(v, h, 58));
		assertFalse(Utilities.isSquareH2(v, h, 60));
		h[15] = true; // below the box under horizontal 9
		assertTrue(Utilities.isSquareH2(v, h, 9));
		assertTrue(Utilities.isSquareH2(v, h, 21));
		assertFalse(Utilities.isSquareH2(v, h, 20));
	}

	@Test
	public void forming3LinesFlagsALineThatGivesABoxItsThirdSide() {
		boolean[] v = new boolean[100], h = new boolean[100];
		h[7] = true;
		h[13] = true; // box right of vertical 7 has top and bottom
		assertTrue(Utilities.isForming3LinesV(v, h, 7));
		assertTrue(Utilities.isForming3LinesV(v, h, 8));
		assertFalse(Utilities.isForming3LinesV(v, h, 9));
		v[8] = true; // now it has three
		assertFalse(Utilities.isForming3LinesV(v, h, 7));
		h[11] = true;
		v[11] = true; // box left of vertical 12 has top and left
		assertTrue(Utilities.isForming3LinesV(v, h, 12));
		assertTrue(Utilities.isForming3LinesH(v, h, 17));
		v[11] = false;
		assertFalse(Utilities.isForming3LinesV(v, h, 12));

		boolean[] v2 = new boolean[100], h2 = new boolean[100];
		v2[2] = true;
		v2[3] = true; // box under horizontal 2 has both sides
		assertTrue(Utilities.isForming3LinesH(v2, h2, 2));
		assertTrue(Utilities.isForming3LinesH(v2, h2, 8));
		assertFalse(Utilities.isForming3LinesH(v2, h2, 3));
		v2[52] = true;
		h2[52] = true; // box above horizontal 58 has top and left
		assertTrue(Utilities.isForming3LinesH(v2, h2, 58));
		assertFalse(Utilities.isForming3LinesH(v2, h2, 59));
	}

	@Test
	public void isLine1ReadsEachArrayOnlyForItsOwnKindOfLine() {
		boolean[] v = new boolean[100], h = new boolean[100];
		v[1] = true; // the first vertical of the top row
		assertTrue(Utilities.isLine1(10, 10, 10, 20, v, h, xc, yc));
		assertFalse(Utilities.isLine1(10, 20, 20, 20, v, h, xc, yc));
		v[1] = false;
		h[2] = true;
		assertTrue(Utilities.isLine1(20, 10, 30, 10, v, h, xc, yc));
		assertFalse(Utilities.isLine1(30, 10, 30, 20, v, h, xc, yc));
	}

	@Test
	public void howManyHGivesMinusOneInTheBottomRowWhenNoBoxGetsAThirdSide() {
		boolean[] v = new boolean[100], h = new boolean[100];
		v[49] = true;
		h[49] = true; // box above horizontal 55 has left and top
		assertEquals(1, Utilities.howManyH(v, h, 55));
		assertEquals(-1, Utilities.howManyH(v, h, 56));
	}

	@Test
	public void howManyLinesCountsBothKinds() {
		boolean[] v = new boolean[100], h = new boolean[100];
		v[1] = v[60] = h[1] = h[65] = h[99] = true;
		assertEquals(5, Utilities.howManyLines(v, h));
	}
}
