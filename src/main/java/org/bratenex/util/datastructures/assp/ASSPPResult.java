package org.bratenex.util.datastructures.assp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.bratenex.util.datastructures.Graph;
import org.bratenex.util.datastructures.GraphEdge;
import org.bratenex.util.datastructures.GraphNode;
import org.bratenex.util.datastructures.IEdgeLengthMeasurer;
import org.bratenex.util.datastructures.Path;

/**
 * The result when searching an all shortes paths problem. This class is used to
 * retain interesting results. WARNING This class is not implemented
 * thread-safe! When working with several threads and making use of this class a
 * lot then you have to ensure that there are no concurrent accesses of this
 * object.
 * 
 */
public class ASSPPResult<N, E> {

	/**
	 * The Vector of all immediate predecessors of a node to reach another node
	 * on the shortest path. To access the predecessor vector, use as row index
	 * the node where the shortest path already begins, as colum index the node
	 * which should be reached by the shortest path. Each Vector contains the
	 * predecessor nodes on the path one step from the first node to the second
	 * node. 
	 */
	private Vector<Vector<HashSet<GraphNode<N, E>>>> predecessorMatrix;

	/**
	 * The matrix of length of shortest path between all pairs of nodes. To
	 * access the distance matrix, use the startNode index as first index and
	 * the endNode index for the second index.
	 */
	private double[][] distanceMatrix;

	/**
	 * The graph on which the search was made.
	 */
	private Graph<N, E> graph;

	/**
	 * The map to get the index of nodes in the distanceMatrix and the
	 * predecessorMatrix.
	 */
	private HashMap<GraphNode<N, E>, Integer> indexMap;

	private IEdgeLengthMeasurer<N, E> measurer;

	/**
	 * @param graph
	 *            The graph on which the shortest path search was made.
	 * @param distanceMatrix
	 *            The matrix of the length of shortest paths between two Nodes.
	 * @param predecessorMatrix
	 *            The matrix of predecessors of nodes when traversing the graph
	 *            on the shortest path.
	 * @param indexMap
	 *            The index map mapping a the nodes to their index in the both
	 *            matrix.
	 * @param measurer
	 *            The measure to find the length of an edge of the graph.
	 */
	public ASSPPResult(final Graph<N, E> graph, final double[][] distanceMatrix,
			final Vector<Vector<HashSet<GraphNode<N, E>>>> predecessorMatrix,
			final HashMap<GraphNode<N, E>, Integer> indexMap,
			final IEdgeLengthMeasurer<N, E> measurer) {
		super();
		this.graph = graph;
		this.distanceMatrix = distanceMatrix;
		this.predecessorMatrix = predecessorMatrix;
		this.indexMap = indexMap;
		this.measurer = measurer;
	}

	/**
	 * Collects all shortest Paths between the start nodes and the given node
	 * and adds these paths together with the current path of currentPath to the
	 * vector of found paths.
	 * 
	 * @param startNode
	 *            The start node where all shorest path began.
	 * @param endNode
	 *            The given end node.
	 * @param paths
	 *            The vector of paths where to add the found shortest paths.
	 * @param currentPath
	 *            The path which reaches from the endNode to the outside. The
	 *            first element is the edge that reaches the endNode and one
	 *            less node on the path. This is not where one needs to go with
	 *            this path hence the naming is a little bit confusing. The
	 *            current end node is the endNode given as the first argument
	 *            to this method.
	 * @param currentPathLength
	 *            The length of the current path.
	 */
	@SuppressWarnings("unchecked")
	private void addAllShortestPaths(final GraphNode<N, E> startNode,
			final GraphNode<N, E> endNode, final Vector<Path<N, E>> paths,
			final Vector<GraphEdge<N, E>> currentPath,
			final double currentPathLength) {
		// Edges are collected from the end node backwards. Once the start node is reached, the
		// list is reversed in place by swapping the mirror pairs; with 3 edges only indices 0 and
		// 2 swap. Called with equal start and end nodes, it adds one empty path.
		if (endNode.equals(startNode)) {
			for (int counter = 0; counter < currentPath.size() / 2; counter++) {
				GraphEdge<N, E> tmp = currentPath.get(counter);
				currentPath.setElementAt(currentPath.get(currentPath.size() - 1
						- counter), counter);
				currentPath.setElementAt(tmp, currentPath.size() - 1 - counter);
			}
			paths.add(new Path(currentPath));
			return;
		}
		// A node missing from indexMap gives a null Integer, and unboxing it throws
		// NullPointerException.
		final int startNodeIndex = indexMap.get(startNode);
		/*
		 * Make search on recursively on all predecessors of the current end
		 * node.
		 */
		for (GraphNode<N, E> alternativeNode : predecessorMatrix.get(
				startNodeIndex).get(indexMap.get(endNode))) {
			// Each predecessor branch gets its own copy so sibling branches do not append to the
			// same edge list. The number of copies grows with the number of distinct shortest
			// paths.
			Vector<GraphEdge<N, E>> pathClone = (Vector<GraphEdge<N, E>>) currentPath
					.clone();
			pathClone.add(alternativeNode.getOutgoingEdgeToNode(endNode));
			addAllShortestPaths(startNode, alternativeNode, paths, pathClone,
					currentPathLength
							+ measurer.getEdgeLength(alternativeNode
									.getOutgoingEdgeToNode(endNode)));
		}
	}

	/**
	 * @param startNode
	 *            The start node.
	 * @param endNode
	 *            The end node.
	 * @return All shortest paths between the given start and end node.
	 */
	public Vector<Path<N, E>> getAllShortestPaths(final GraphNode<N, E> startNode,
			final GraphNode<N, E> endNode) {
		Vector<Path<N, E>> result = new Vector<Path<N, E>>();
		Vector<GraphEdge<N, E>> currentPath = new Vector<GraphEdge<N, E>>();
		// The result is empty when the end node cannot be reached from the start node.
		addAllShortestPaths(startNode, endNode, result, currentPath, 0);
		return result;
	}
	
	/**
	 * @param startNode
	 *            The start node.
	 * @param endNode
	 *            The end node.
	 * @return One shortest path between the given start and end node.
	 */
	@SuppressWarnings("unchecked")
	public Path<N, E> getOneShortestPath(final GraphNode<N, E> startNode,
			final GraphNode<N, E> endNode) {
		Vector<GraphEdge<N,E>> path = new Vector<GraphEdge<N,E>>();
		final int startNodeIndex = indexMap.get(startNode);
		GraphNode<N,E> node = endNode;
		
		while (predecessorMatrix.get(
					startNodeIndex).get(indexMap.get(node)).size() > 0) {
			path.add(predecessorMatrix.get(
					startNodeIndex).get(indexMap.get(node)).iterator().next().getOutgoingEdgeToNode(node));
			node = predecessorMatrix.get(
					startNodeIndex).get(indexMap.get(node)).iterator().next();
		}
		if (startNode.equals(node)) {
			Vector<GraphEdge<N,E>> copy = new Vector<GraphEdge<N,E>>();
			for (int counter = path.size() - 1; counter >= 0; counter--) {
				copy.add(path.get(counter));
			}
			
			return new Path<N, E>(copy);
		}
		return null;
	}

	/**
	 * @param startNode
	 *            The start node.
	 * @param endNode
	 *            The end node.
	 * @return The length of all shortest paths between the given start and end
	 *         node.
	 */
	public double getDistance(final GraphNode<N, E> startNode,
			final GraphNode<N, E> endNode) {
		// For results built by FloydWarshall, a pair without a connecting path yields
		// Double.MAX_VALUE.
		return distanceMatrix[indexMap.get(startNode)][indexMap.get(endNode)];
	}
}
