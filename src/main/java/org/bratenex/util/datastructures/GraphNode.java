package org.bratenex.util.datastructures;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A node of a directed graph. It holds its data and its outgoing edges. Nodes
 * are equal only to themselves.
 * 
 */
public class GraphNode<N, E> {

	/**
	 * The data of this node.
	 */
	private N data;

	/**
	 * The outgoing edges, keyed by their end node, in the order they were
	 * added.
	 */
	private LinkedHashMap<GraphNode<N, E>, GraphEdge<N, E>> outgoingEdges = new LinkedHashMap<GraphNode<N, E>, GraphEdge<N, E>>();

	/**
	 * @param data
	 *            The data of this node.
	 */
	GraphNode(final N data) {
		this.data = data;
	}

	/**
	 * @return The data of this node.
	 */
	public N getData() {
		return data;
	}

	/**
	 * @return The end nodes of the outgoing edges, in the order the edges were
	 *         added.
	 */
	public Vector<GraphNode<N, E>> getSuccessorNodes() {
		return new Vector<GraphNode<N, E>>(outgoingEdges.keySet());
	}

	/**
	 * @param node
	 *            A node of the graph.
	 * @return True if an edge leads from this node to the given node.
	 */
	public boolean hasOutgoingEdgeToNode(final GraphNode<N, E> node) {
		return outgoingEdges.containsKey(node);
	}

	/**
	 * @param node
	 *            A node of the graph.
	 * @return The edge from this node to the given node, or null if there is
	 *         none.
	 */
	public GraphEdge<N, E> getOutgoingEdgeToNode(final GraphNode<N, E> node) {
		return outgoingEdges.get(node);
	}

	/**
	 * @param edge
	 *            An edge starting at this node. It replaces an earlier edge to
	 *            the same end node.
	 */
	void addOutgoingEdge(final GraphEdge<N, E> edge) {
		outgoingEdges.put(edge.getEndNode(), edge);
	}
}
