package com.zalrator.colorblind.circles;

import java.util.ArrayList;
import java.util.List;

/**
 * A quadtree of circles. A circle lives in the deepest node that holds it wholly,
 * so circles that lie partly or wholly outside the tree's bounds stay in the root.
 */
public class QuadTree {
	/**
	 * A node splits once it holds more than this many circles, unless it is already at MAX_LEVELS.
	 */
	private static final int MAX_CIRCLES = 10;
	private static final int MAX_LEVELS = 6;

	private final int level;
	private final float left, top, right, bottom;
	private final List<Circle> circles = new ArrayList<Circle>();
	private QuadTree[] nodes;

	public QuadTree(float width, float height) {
		this(0, 0f, 0f, width, height);
	}

	private QuadTree(int level, float left, float top, float right, float bottom) {
		this.level = level;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void addCircleObject(Circle c) {
		QuadTree node = getNodeFor(c);
		if (node != null) {
			node.addCircleObject(c);
			return;
		}

		circles.add(c);
		// A node splits only once. Nodes at level 6 never split, so their lists can grow without
		// limit.
		if (nodes == null && circles.size() > MAX_CIRCLES && level < MAX_LEVELS) {
			float midx = (left + right) / 2;
			float midy = (top + bottom) / 2;
			nodes = new QuadTree[]{
				new QuadTree(level + 1, left, top, midx, midy),
				new QuadTree(level + 1, midx, top, right, midy),
				new QuadTree(level + 1, left, midy, midx, bottom),
				new QuadTree(level + 1, midx, midy, right, bottom)
			};
			// Iterate over a copy, because circles are removed from the list inside the loop.
			// Circles that cross a midline stay in this node.
			for (Circle circle : new ArrayList<Circle>(circles)) {
				node = getNodeFor(circle);
				if (node != null) {
					circles.remove(circle);
					node.addCircleObject(circle);
				}
			}
		}
	}

	/**
	 * @return Whether c, placed at (x, y), would overlap none of the stored circles but itself
	 */
	public boolean isValidMove(Circle c, float x, float y) {
		float r = c.getRadius();
		for (Circle other : circles) {
			// Skipping c itself means a circle never blocks its own move.
			if (other != c && other.IsCollision(x, y, r)) {
				return false;
			}
		}
		if (nodes != null) {
			for (QuadTree node : nodes) {
				// Only children whose bounds touch the circle's bounding square at (x, y) can hold
				// an overlapping circle. The edges count as touching.
				if (x + r >= node.left && x - r <= node.right && y + r >= node.top && y - r <= node.bottom
						&& !node.isValidMove(c, x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Moves a stored circle to (x, y).
	 */
	public void moveTo(Circle c, float x, float y) {
		// Remove before changing x and y, because remove finds the child from the circle's current
		// position.
		remove(c);
		c.setX(x);
		c.setY(y);
		addCircleObject(c);
	}

	/**
	 * Looks in this node first, then only in the child that wholly holds c at its present
	 * position.
	 */
	private void remove(Circle c) {
		if (!circles.remove(c)) {
			QuadTree node = getNodeFor(c);
			if (node != null) {
				node.remove(c);
			}
		}
	}

	// The child node that wholly holds c, or null
	private QuadTree getNodeFor(Circle c) {
		if (nodes != null) {
			float r = c.getRadius();
			for (QuadTree node : nodes) {
				if (c.getX() - r >= node.left && c.getX() + r <= node.right
						&& c.getY() - r >= node.top && c.getY() + r <= node.bottom) {
					return node;
				}
			}
		}
		return null;
	}
}
