package org.bratenex.util.datastructures;

/**
 * This class is used for implementing a simple abstract way to find out the
 * length of an edge. If the edge length has to be re-implemented as the Vector
 * of shortest paths has to be re-calculated.
 * 
 * 
 */
public interface IEdgeLengthMeasurer<N, E> {

	/**
	 * @param edge
	 *            An edge for which the length is searched.
	 * @return The length of this edge.
	 */
	double getEdgeLength(GraphEdge<N, E> edge);
}
