package org.bratenex.util.datastructures;

/**
 * A directed edge between two nodes of a graph, carrying its data. Edges are
 * equal only to themselves.
 * 
 */
public class GraphEdge<N, E> {

	private GraphNode<N, E> startNode;

	private GraphNode<N, E> endNode;

	private E data;

	/**
	 * @param startNode
	 *            The node the edge emanates from.
	 * @param endNode
	 *            The node the edge leads to.
	 * @param data
	 *            The data of the edge.
	 */
	GraphEdge(final GraphNode<N, E> startNode, final GraphNode<N, E> endNode,
			final E data) {
		this.startNode = startNode;
		this.endNode = endNode;
		this.data = data;
	}

	/**
	 * @return The node the edge emanates from.
	 */
	public GraphNode<N, E> getStartNode() {
		return startNode;
	}

	/**
	 * @return The node the edge leads to.
	 */
	public GraphNode<N, E> getEndNode() {
		return endNode;
	}

	/**
	 * @return The data of the edge, e.g. what an {@link IEdgeLengthMeasurer}
	 *         reads the length from.
	 */
	public E getData() {
		return data;
	}
}
