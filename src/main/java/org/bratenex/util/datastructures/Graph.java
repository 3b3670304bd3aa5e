package org.bratenex.util.datastructures;

import java.util.Vector;

/**
 * A directed graph with data on its nodes and edges.
 * 
 */
public class Graph<N, E> {

	/**
	 * The nodes in the order they were added.
	 */
	private Vector<GraphNode<N, E>> nodes = new Vector<GraphNode<N, E>>();

	/**
	 * @return The nodes of this graph in the order they were added.
	 */
	public Vector<GraphNode<N, E>> getNodes() {
		return nodes;
	}

	/**
	 * Adds a new node.
	 * 
	 * @param data
	 *            The data of the node.
	 * @return The new node.
	 */
	public GraphNode<N, E> addNode(final N data) {
		GraphNode<N, E> node = new GraphNode<N, E>(data);
		nodes.add(node);
		return node;
	}

	/**
	 * Adds a new edge from one node of this graph to another.
	 * 
	 * @param startNode
	 *            The node the edge emanates from.
	 * @param endNode
	 *            The node the edge leads to.
	 * @param data
	 *            The data of the edge.
	 * @return The new edge.
	 */
	public GraphEdge<N, E> addEdge(final GraphNode<N, E> startNode,
			final GraphNode<N, E> endNode, final E data) {
		GraphEdge<N, E> edge = new GraphEdge<N, E>(startNode, endNode, data);
		startNode.addOutgoingEdge(edge);
		return edge;
	}
}
