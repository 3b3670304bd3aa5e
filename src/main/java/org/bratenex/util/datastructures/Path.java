package org.bratenex.util.datastructures;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A class representing a path in a directed graph.
 * 
 */
public class Path<NodeDataType, EdgeDataType> implements Cloneable,
		Iterable<GraphEdge<NodeDataType, EdgeDataType>> {

	/**
	 * An ordered collection of edges representing the path. The first edge is
	 * the edge emanating from the startNode and the end node of this edge is
	 * the start node of the next element.
	 */
	private LinkedList<GraphEdge<NodeDataType, EdgeDataType>> path = null;

	/**
	 * A value for the hash code of this object.
	 */
	private int hashCode = -1;

	/**
	 * This value specifies if the hashCode is up to date or if the current
	 * hashCode value has to be re-calculated.
	 */
	private boolean hashCodeUpToDate = false;

	/**
	 *Constructs a path with elements of the given iterator.
	 * 
	 * @param pathIterator
	 *            The elements of this iterator will be the elements of this
	 *            Path.
	 */
	public Path(final Iterable<GraphEdge<NodeDataType, EdgeDataType>> pathIterator) {
		this();
		for (GraphEdge<NodeDataType, EdgeDataType> graphEdge : pathIterator) {
			path.add(graphEdge);
		}
	}

	/**
	 * Creates an empty path.
	 */
	public Path() {
		path = new LinkedList<GraphEdge<NodeDataType, EdgeDataType>>();
	}

	/**
	 * Creates a new path with one single edge among two nodes.
	 * 
	 * @param edge
	 *            The edge.
	 */
	public Path(final GraphEdge<NodeDataType, EdgeDataType> edge) {
		this();
		path.add(edge);
	}

	/**
	 * @return The iterator over the sequence of nodes of this path.
	 */
	public Iterator<GraphNode<NodeDataType, EdgeDataType>> getNodeIterator() {
		// Yields the start node of every edge, then the end node of the last edge. Edges A->B,
		// B->C give A, B, C; an empty path gives no nodes.
		final Iterator<GraphEdge<NodeDataType, EdgeDataType>> edgeIterator = path
				.iterator();
		return new Iterator<GraphNode<NodeDataType, EdgeDataType>>() {
			/**
			 * The last edge of which the iterator iterates.
			 */
			private GraphEdge<NodeDataType, EdgeDataType> lastEdge = null;

			public boolean hasNext() {
				if (edgeIterator.hasNext() || lastEdge != null) {
					// list has more elements or there is only one right
					// now
					return true;
				} else {
					return false;
				}
			}

			public GraphNode<NodeDataType, EdgeDataType> next() {
				if (edgeIterator.hasNext()) {
					GraphEdge<NodeDataType, EdgeDataType> edge = edgeIterator
							.next();
					// Remembers the final edge so that one extra call can still return its end
					// node after the edge iterator is done.
					if (!edgeIterator.hasNext()) {
						lastEdge = edge;
					}
					return edge.getStartNode();
				} else if (lastEdge != null) {
					// return the last element
					GraphNode<NodeDataType, EdgeDataType> result = lastEdge
							.getEndNode();
					// Clearing this ends the iteration, so hasNext turns false after the final
					// node.
					lastEdge = null;
					return result;
				} else {
					throw new NoSuchElementException();
				}
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public Iterator<GraphEdge<NodeDataType, EdgeDataType>> iterator() {
		return path.iterator();
	}

	@Override
	public Path<NodeDataType, EdgeDataType> clone() {
		// The new path holds the same edge objects. The cached hash stays valid because the
		// sequence of edges is identical.
		Path<NodeDataType, EdgeDataType> clone = new Path<NodeDataType, EdgeDataType>();
		clone.hashCode = hashCode;
		clone.hashCodeUpToDate = hashCodeUpToDate;
		for (GraphEdge<NodeDataType, EdgeDataType> edge : path) {
			clone.path.add(edge);
		}
		return clone;
	}

	/**
	 * Removes the last element on this path.
	 */
	public void removeLastElement() {
		assert path.size() > 0;
		// Every change to the edge list must mark the cached hash as stale, or hashCode and equals
		// would report the old contents.
		hashCodeUpToDate = false;
		path.removeLast();
	}

	/**
	 * Removes the first element on this path.
	 */
	public void removeFirstElement() {
		assert path.size() > 0;
		hashCodeUpToDate = false;
		path.removeFirst();
	}

	/**
	 * Appends the given edge to this path.
	 * 
	 * @param edge
	 *            A new edge to be added. It is expected that the start node of
	 *            this edge equals the end node of the previous edge of this
	 *            path.
	 */
	public void append(final GraphEdge<NodeDataType, EdgeDataType> edge)
			throws IllegalArgumentException {
		if (path.size() == 0) {
			path.add(edge);
			hashCodeUpToDate = false;
		} else {
			// Consecutive edges must meet at a shared node. This is checked only when assertions
			// are enabled.
			assert path.getLast().getEndNode().equals(edge.getStartNode());
			path.add(edge);
			hashCodeUpToDate = false;
		}
	}

	/**
	 * Appends the given sub-path to this path.
	 * 
	 * @param newPath
	 *            The sub-path to be added. It is expected that the first node
	 *            of given new path equals to the current end node of this path.
	 */
	public void append(final Path<NodeDataType, EdgeDataType> newPath) {
		if (newPath.path.size() == 0) {
			return;
		}
		assert path.size() == 0
				|| path.getLast().getEndNode().equals(newPath.path.getFirst().getStartNode());
		hashCodeUpToDate = false;
		for (GraphEdge<NodeDataType, EdgeDataType> edge : newPath.path) {
			path.add(edge);
		}
	}

	@Override
	public int hashCode() {
		if (!hashCodeUpToDate) {
			// Adds up the edge hashes, so the result ignores order. A->B, B->C hashes the same as
			// B->C, A->B; equals still compares the edges in order.
			hashCode = 3;
			for (GraphEdge<NodeDataType, EdgeDataType> edge : path) {
				hashCode = hashCode + 37 * edge.hashCode();
			}
			hashCodeUpToDate = true;
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof Path)) {
			return false;
		}
		@SuppressWarnings("unchecked")
		Path thePath = (Path) object;
		// Equal paths have equal hashes, so a mismatch rejects early. Matching hashes still need
		// the full comparison below.
		if (thePath.hashCode() != this.hashCode()) {
			return false;
		} else {
			if (thePath.path.size() != this.path.size()) {
				return false;
			} else {
				int counter = 0;
				for (Object edge : thePath.path) {
					if (!edge.equals(this.path.get(counter))) {
						return false;
					}
					counter = counter + 1;
				}
			}
		}
		return true;
	}

	/**
	 * @return The first (and most far away) node of the path.
	 */
	public GraphNode<NodeDataType, EdgeDataType> getPathStart() {
		assert path.size() > 0;
		return path.getFirst().getStartNode();
	}

	/**
	 * @return The last (and in fact given) node of the path.
	 */
	public GraphNode<NodeDataType, EdgeDataType> getPathEnd() {
		assert path.size() > 0;
		return path.getLast().getEndNode();
	}

	/**
	 * @return the number of edges on this path. Nodes are not counted.
	 */
	public int length() {
		return path.size();
	}

	/**
	 * @return The number of nodes on this path.
	 */
	public int getNumberOfNodesOnPath() {
		// An empty path has no nodes; otherwise n edges connect n+1 nodes.
		if (path.size() == 0) {
			return 0;
		} else {
			return path.size() + 1;
		}
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		String delimiter = " -> ";
		// Prints the first start node, then each end node, e.g. "A -> B -> C". An empty path
		// prints an empty string.
		if (path.size() > 0) {
			result.append(path.get(0).getStartNode().getData());
		}
		for (int counter = 0; counter < path.size(); counter++) {
			result.append(delimiter);
			result.append((path.get(counter).getEndNode()).getData());
		}
		return result.toString();
	}
}
