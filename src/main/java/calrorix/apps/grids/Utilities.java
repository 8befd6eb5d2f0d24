/*
 * Answers line and box questions for a grid game in which lines join neighbouring points. Drawn
 * segments come in two forms. One is four parallel coordinate lists, where x1, y1, x2 and y2 at
 * the same position form one segment; isLine and the left, right, top and bottom helpers read this
 * form. The other is two boolean arrays numbered row*6+column+1, the numbering that
 * getVerticalIndex and getHorizontalIndex produce. Under that numbering the box at index k has top
 * k and bottom k+6 in the horizontal array, and left k and right k+1 in the vertical array, which
 * is the offset pattern every box test uses. All methods are static and keep no state, so callers
 * pass the current lines on each call.
 */
package calrorix.apps.grids;

import java.util.ArrayList;

public class Utilities
{

	/**
	 * Matches a segment only when all four coordinates agree position by position, so a segment
	 * stored with its endpoints swapped is not found. Only the size of x1 bounds the scan, so the
	 * four lists must be the same length.
	 */
	public static boolean isLine(ArrayList<Integer> x1,ArrayList<Integer> x2,ArrayList<Integer> y1,ArrayList<Integer> y2,int pointx1, int pointx2, int pointy1, int pointy2)
	{
		for(int i=0;i<x1.size();i++)
		{
			if(x1.get(i) == pointx1 && y2.get(i) == pointy2 && x2.get(i) == pointx2 && y1.get(i) == pointy1)
			return true;
		}
		return false;
	}

	/**
	 * Returns true if any index i starts a complete box: left i, right i+1, top i and bottom i+6.
	 * Once i+1 or i+6 runs past an array end, the exception is caught and the method returns
	 * false.
	 */
	public static boolean isSquare(boolean[] verticalLines,boolean [] horizontalLines)
	{
		try
		{
			for (int i = 0; i < verticalLines.length; i++) 
			{
				if(verticalLines[i]&&verticalLines[i+1]&&horizontalLines[i]&&horizontalLines[i+6])
					return true;
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{

		}
		return false;
	}

	/**
	 * The column is the first xc entry equal to both x values. The row is the first gap between
	 * yc[i] and yc[i+1] that holds y1 to y2, so y1 must be the smaller end. A value that matches
	 * nothing leaves that part at 0. Example: with xc = yc = {0, 50, 100, ...}, segment
	 * (50,0)-(50,50) gives column 1, row 0 and index 0*6+1+1 = 2.
	 */
	public static int getVerticalIndex(int [] xc, int [] yc,int x1, int y1, int x2, int y2)
	{
		int xindex = 0;
		int yindex = 0;
		for(int i=0;i<xc.length;i++)
		{
			if(x1 == xc[i] && x2 == xc[i])
			{
				xindex = i;
				break;
			}
		}
		for(int i=0;i<yc.length-1;i++)
		{
			if(y1 >= yc[i] && y2 <= yc[i+1])
			{
				yindex = i;
				break;
			}
		}
		return (yindex*6)+xindex+1;

	}
	/**
	 * Mirrors getVerticalIndex with the roles swapped: the row comes from the shared y and the
	 * column from the gap holding x1 to x2. Example on the same grid: (0,50)-(50,50) gives row 1,
	 * column 0 and index 1*6+0+1 = 7.
	 */
	public static int getHorizontalIndex(int[] xc, int[] yc, int x1, int y1, int x2, int y2) {
		int yindex = 0;
		int xindex = 0;

		for(int i=0;i<yc.length;i++)
		{
			if(y1 == yc[i] && y2 == yc[i])
			{
				yindex = i;
				break;
			}
		}
		for(int i=0;i<xc.length-1;i++)
		{
			if(x1 >= xc[i] && x2 <= xc[i+1])
			{
				xindex = i;
				break;
			}
		}
		return (yindex * 6)+xindex+1;

	}
	/**
	 * Runs both neighbour checks and folds them into one of four strings: both, left, right or
	 * none.
	 */
	public static String isSquareFormedAfterVerticalLine(int px1,int py1,int px2,int py2,
			ArrayList<Integer> x1,
			ArrayList<Integer> y1,
			ArrayList<Integer> x2,
			ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance
			) 
	{
		boolean left = isLeft(px1,py1,px2,py2,x1,y1,x2,y2,horizontalDistance,verticalDistance);
		boolean right = isRight(px1,py1,px2,py2,x1,y1,x2,y2,horizontalDistance,verticalDistance);
		if(left && right)
			return "both";
		else if(left && (!right))
			return "left";
		else if((!left) && right)
			return "right";
		else
			return "none"		;
	}
	/**
	 * Shifts the new vertical segment left by horizontalDistance, then requires the top connector,
	 * the bottom connector and the shifted side all to be stored. Connectors are queried from the
	 * shifted point, which has the smaller x, to the original point, so they match only if stored
	 * in that direction.
	 */
	public static boolean isLeft(int px1,int py1,int px2,int py2,
			ArrayList<Integer> x1,ArrayList<Integer> y1,ArrayList<Integer> x2,ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance
	) 
	{
		int npx1 = px1 - horizontalDistance;
		int npy1 = py1;
		int npx2 = px2 - horizontalDistance;
		int npy2 = py2;
		return (isLine(x1,x2,y1,y2,npx1,px1,npy1,py1) && isLine(x1,x2,y1,y2,npx2,px2,npy2,py2) && isLine(x1,x2,y1,y2, npx1, npx2, npy1, npy2));

	}
	/**
	 * Same test to the right, except that the connectors start at the original point and end at
	 * the shifted one.
	 */
	public static boolean isRight(int px1, int py1, int px2, int py2,
			ArrayList<Integer> x1, ArrayList<Integer> y1, ArrayList<Integer> x2, ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance) {
		int npx1 = px1 + horizontalDistance;
		int npy1 = py1;
		int npx2 = px2 + horizontalDistance;
		int npy2 = py2;
		return (isLine(x1,x2,y1,y2,px1,npx1,py1,npy1) && isLine(x1,x2,y1,y2,px2,npx2,py2,npy2) && isLine(x1,x2,y1,y2, npx1, npx2, npy1, npy2));
	}
	/**
	 * Folds the results the same way as the vertical case, with top and bottom in place of left
	 * and right.
	 */
	public static String isSquareFormedAfterHorizontalLine(int px1, int py1, int px2, int py2,
			ArrayList<Integer> x1,
			ArrayList<Integer> y1,
			ArrayList<Integer> x2,
			ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance) {
		
		boolean top = isTop(px1,py1,px2,py2,x1,y1,x2,y2,horizontalDistance,verticalDistance);
		boolean bottom = isBottom(px1,py1,px2,py2,x1,y1,x2,y2,horizontalDistance,verticalDistance);
		if(top && bottom)
			return "both";
		else if(top && (!bottom))
			return "top";
		else if((!top) && (bottom))
			return "bottom";
		else
			return "none";
		
	}
	/**
	 * Moves the horizontal segment up by verticalDistance, then requires both vertical connectors,
	 * queried from the upper point down, and the shifted top side.
	 */
	public static boolean isTop(int px1, int py1, int px2, int py2,
			ArrayList<Integer> x1,
			ArrayList<Integer> y1,
			ArrayList<Integer> x2,
			ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance) {
		int npx1 = px1;
		int npy1 = py1 - verticalDistance;
		int npx2 = px2;
		int npy2 = py2 - verticalDistance;
		return (isLine(x1,x2,y1,y2,npx1,px1,npy1,py1) && isLine(x1,x2,y1,y2,npx2,px2,npy2,py2) && isLine(x1,x2,y1,y2,npx1,npx2,npy1,npy2));
	}
	/**
	 * Downward counterpart of isTop, with connectors running from the original points to the lower
	 * ones.
	 */
	public static boolean isBottom(int px1, int py1, int px2, int py2,
			ArrayList<Integer> x1,
			ArrayList<Integer> y1,
			ArrayList<Integer> x2,
			ArrayList<Integer> y2,
			int horizontalDistance,
			int verticalDistance) {
		int npx1 = px1;
		int npy1 = py1 + verticalDistance;
		int npx2 = px2;
		int npy2 = py2 + verticalDistance;
		return (isLine(x1,x2,y1,y2,px1,npx1,py1,npy1) && isLine(x1,x2,y1,y2,px2,npx2,py2,npy2) && isLine(x1,x2,y1,y2,npx1,npx2,npy1,npy2));
	}
	/**
	 * Linear scan for any segment with this start x. The point is an int, so each list value is
	 * unboxed and compared by value.
	 */
	public static boolean isExistsInX1(int point,ArrayList<Integer> x1)
	{
		for(int i=0;i<x1.size();i++)
		{
			if(x1.get(i) == point)
			return true;
		}
		return false;
	}
	/**
	 * Same scan as isExistsInX1, over the list of start y values.
	 */
	public static boolean isExistsInY1(int point,ArrayList<Integer> y1)
	{
		for(int i=0;i<y1.size();i++)
		{
			if(y1.get(i) == point)
			return true;
		}
		return false;
	}
	
	/**
	 * Counts drawn entries in both arrays in one pass. The loop is bounded by verticalLines, so
	 * horizontalLines must be at least as long or an index error is thrown, and any extra
	 * horizontal entries are not counted.
	 */
	public static int howManyLines(boolean []verticalLines, boolean[] horizontalLines)
	{
		int count = 0;
		for(int i=0;i<verticalLines.length;i++)
		{
			if(verticalLines[i])
				count++;
			if(horizontalLines[i])
				count++;
				
		}
		return count;
	}
	
	/**
	 * The vertical array is consulted first. The horizontal array is read only when that entry is
	 * false. Each is read only for a line of its own kind, since the index helpers number a line
	 * of the other kind as an unrelated one.
	 */
	public static boolean isLine1(int px1, int py1, int px2, int py2, boolean []verticalLines,
			boolean[] horizontalLines, int [] xc, int [] yc) {
		boolean res;
		// The && short-circuits, so the vertical index is computed and read only for a segment
		// whose two x values are equal.
		res = px1 == px2 && verticalLines[Utilities.getVerticalIndex(xc, yc, px1, py1, px2, py2)];
		if(res)
			return true;
		else
		{
			res = py1 == py2 && horizontalLines[Utilities.getHorizontalIndex(xc, yc, px1, py1, px2, py2)];
			return res;
		}
	}
	/**
	 * True when any other side of a box next to vertical line index is drawn. Indices 1, 7, ... 49
	 * check only the box to the right: side index+1, top index and bottom index+6. Indices 6, 12,
	 * ... 54 check only the box to the left: side index-1, top index-1 and bottom index+5. All
	 * other indices check both boxes.
	 */
	public static boolean isSquareV2(boolean[] verticalLines, boolean[] horizontalLines, int index)
	{
		 boolean square = false;
		 if(index == 1 || index== 7 || index == 13 || index == 19 || index == 25 || index == 31 || index == 37 || index == 43 || index == 49)
			{
				if(verticalLines[index+1])
						square = true;
					else if((horizontalLines[index]) || (horizontalLines[index+6]))
						square = true;
			}
			else if(index == 6 || index== 12 || index == 18 || index == 24 || index == 30 || index == 36 || index == 42 || index == 48 || index == 54)
			{
				if (verticalLines[index-1])
						square = true;
					else if((horizontalLines[index-1]) || (horizontalLines[index+5]))
						square = true;
			}
			else
			{
				if (verticalLines[index-1])
						square = true;
					else if(verticalLines[index+1])
						square = true;
					else if((horizontalLines[index-1]) || horizontalLines[index+5])
						square = true;
					else if(horizontalLines[index] || horizontalLines[index+6])
						square = true;
			}
			return square;
	}
	/**
	 * Same test for horizontal line index. The box below has sides index and index+1 and bottom
	 * index+6. The box above has top index-6 and sides index-6 and index-5. Indices 1 to 5 check
	 * only the box below, and 57 to 61 only the box above.
	 */
	public static boolean isSquareH2(boolean[] verticalLines,boolean[] horizontalLines, int index)
	{
		boolean square = false;
		if(index==1 || index == 2 || index==3 || index == 4 || index==5)
		{
			if(verticalLines[index]||verticalLines[index+1])
			{
				square = true;
			}
			else if((horizontalLines[index+6]))
			{
				square = true;
			}
			
		}
		else if(index==57 || index == 58 || index==59 || index == 60 || index==61)
		{
			if(verticalLines[index-5]||verticalLines[index-6])
			{
				square = true;
			}
			else if(horizontalLines[index-6])
			{
				square = true;
			}
			
		}
		
		else
		{
			
			if(horizontalLines[index+6]||horizontalLines[index-6])
			{
				square = true;
			}
			else if(verticalLines[index]||verticalLines[index+1])
			{
				square = true;
			}
			else if(verticalLines[index-5]||verticalLines[index-6])
			{
				square = true;
			}
		}
		return square;
	}
	
	/**
	 * True when a box beside the line has exactly two of its other three sides drawn, so drawing
	 * this line gives it a third. Interior lines test the left box first, and test the right box
	 * only if the left count is not 2. Example: index 8 with verticalLines[7] and
	 * horizontalLines[7] set and horizontalLines[13] clear gives a left count of 2, so the result
	 * is true.
	 */
	public static boolean isForming3LinesV(boolean[] verticalLines, boolean[] horizontalLines, int index)
	{
		 // Starts true and is cleared only when no tested box reaches a count of exactly 2, so a
		 // count of 3 also clears it.
		 boolean is3Lines = true;
		 int count = 0;
		 if(index == 1 || index== 7 || index == 13 || index == 19 || index == 25 || index == 31 || index == 37 || index == 43 || index == 49)
			{
				if(verticalLines[index+1])
						count++;
					
				if((horizontalLines[index]))
						count++;
					
				if((horizontalLines[index+6]))
					count++;
				
				if(count != 2 )
					is3Lines = false;
					
			}
			else if(index == 6 || index== 12 || index == 18 || index == 24 || index == 30 || index == 36 || index == 42 || index == 48 || index == 54)
			{
				count = 0;
				if (verticalLines[index-1])
						count++;
				if((horizontalLines[index-1]))
						count++;
					
				if((horizontalLines[index+5]))
					count++;
					
				if(count != 2)
					is3Lines = false;
			}
			
			else
			{
				count = 0;
				if (verticalLines[index-1])
						count++;
				
				if((horizontalLines[index-1]))
					 count++;

				
				if(horizontalLines[index+5])
						count++;
					
				if(count != 2)
				{
					count = 0;
					if(verticalLines[index+1])
						count++;
						
					if(horizontalLines[index])
						count++;
					if(horizontalLines[index + 6])
						count++;
					if(count != 2)
					{
						
						is3Lines = false;
					}
				}
			}
			
			return is3Lines;
			}
	/**
	 * Horizontal counterpart: the box below (vertical index and index+1, horizontal index+6) is
	 * counted first, then the box above (vertical index-5 and index-6, horizontal index-6) if the
	 * first count is not 2.
	 */
	public static boolean isForming3LinesH(boolean[] verticalLines,boolean[] horizontalLines, int index)
	{
		boolean is3Lines = true;
		int count = 0;
		if(index==1 || index == 2 || index==3 || index == 4 || index==5)
		{
			 count = 0;
			 if(verticalLines[index])
				 count++;
			 
			 if(verticalLines[index+1])
				 count++;
			 
			if(horizontalLines[index+6])
			{
				count++;
			}
			if(count != 2)
				is3Lines = false;
		}
		
		else if(index==57 || index == 58 || index==59 || index == 60 || index==61)
		{
			count = 0;
			 if(verticalLines[index-5])
					count++;
			 
			
			 if(horizontalLines[index-6])
				 count++;
			 
			 if(verticalLines[index-6])
				 count++;
			if(count != 2)
				is3Lines = false;
				
		}
		else
		{
			count = 0;
			
			if(verticalLines[index])
				count++;
			if(verticalLines[index+1])
				count++;
			
			if(horizontalLines[index+6])
			{
				count++;
			}
			if(count != 2)
			{
				count = 0;
				
				if(verticalLines[index-5])
					count++;
				if(horizontalLines[index-6])
					count++;
				
				if(verticalLines[index-6])
					count++;
				
				if(count != 2)
					is3Lines = false;
			}				
		}
		return is3Lines;
	}
	/**
	 * The result is 1 when a box gets its third side, and -1 when none does. In the interior it is
	 * 2 when both neighbouring boxes get their third side.
	 */
	public static int howManyH(boolean[] verticalLines, boolean[] horizontalLines, int index) {
		int count = 0;
		// An interior index keeps this starting 1 when exactly one of the two boxes has a count of
		// 2.
		int w = 1;
		// Edge indices have only one box, so their result is 1 or -1, never 2.
		if(index==1 || index == 2 || index==3 || index == 4 || index==5)
		{
			 count = 0;
			 if(verticalLines[index])
				 count++;
			 
			 if(verticalLines[index+1])
				 count++;
			 
			if(horizontalLines[index+6])
			{
				count++;
			}
			if(count == 2)
			{
				w = 1;
			}
			else
			{
				w=-1;
			}
		}
		
		else if(index==57 || index == 58 || index==59 || index == 60 || index==61)
		{
			count = 0;
			 if(verticalLines[index-5])
					count++;
			 
			
			 if(horizontalLines[index-6])
				 count++;
			 
			 if(verticalLines[index-6])
				 count++;
			if(count == 2)
			{
				w = 1;
			}
			else
			{
				w=-1;
			}
		}
		else
		{
			count = 0;
			
			if(verticalLines[index])
				count++;
			if(verticalLines[index+1])
				count++;
			
			if(horizontalLines[index+6])
			{
				count++;
			}
			// The box above is counted apart from the box below.
			int above = 0;
			if(verticalLines[index-5])
				above++;
			if(horizontalLines[index-6])
				above++;
			
			if(verticalLines[index-6])
				above++;
			
			// Example: for index 10, setting verticalLines[10] and verticalLines[11] makes count
			// 2, and setting verticalLines[5] and horizontalLines[4] makes above 2, so the result
			// is 2.
			if(count == 2 && above == 2)
			{
				w=2;
			}
			else if(count != 2 && above != 2)
			{
				w=-1;
			}
		}
		return w;
		
	}
}
