/*
 * Callers reach or create nodes by a path of ids with getNode, set each node's own income and
 * upkeep, and call computeTotals before they read any totals. Children keep the order in which
 * they were added. The tooltip reaches a node through its tooltipParam, which every node made by
 * getOrCreateChild points at itself.
 */
package com.fs.starfarer.api.campaign.econ;

import java.awt.Color;
import java.util.LinkedHashMap;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI.TooltipCreator;
import com.fs.starfarer.api.util.Misc;

/**
 * One month's income and upkeep, kept as a tree of named nodes whose totals add up the children.
 */
public class MonthlyReport {

	public static String POSTPONE_RETIREMENT = "node_id_postpone_retirement";

	public static class FDNode {
		public FDNode parent;
		public String id;
		public String name;
		public String icon;
		public float income;
		public float upkeep;
		/**
		 * These hold the node's own amount plus those of all its descendants, and they stay stale
		 * until computeTotals runs.
		 */
		public float totalIncome;
		public float totalUpkeep;
		public Object custom;
		public Object custom2;
		public TooltipCreator tooltipCreator;
		public Object tooltipParam;
		public LinkedHashMap<String, FDNode> children = new LinkedHashMap<String, FDNode>();

		public FDNode getChild(String id) {
			return children.get(id);
		}

		/**
		 * Returns the child with this id, creating an empty one under this node when there is none.
		 */
		public FDNode getOrCreateChild(String id) {
			FDNode node = children.get(id);
			if (node == null) {
				node = new FDNode();
				node.id = id;
				node.parent = this;
				// Pointing tooltipParam at the node itself lets the tooltip receive the node
				// directly, with no lookup by id.
				node.tooltipParam = node;
				children.put(id, node);
			}
			return node;
		}

		/**
		 * Sets totals to this node's own amounts plus its children's totals.
		 */
		public void computeTotals() {
			// Each call starts again from the node's own amounts, so calling it repeatedly never
			// counts anything twice.
			totalIncome = income;
			totalUpkeep = upkeep;
			// Example: a node with income 100 and one child with income 50 and upkeep 20 ends with
			// totalIncome 150 and totalUpkeep 20.
			for (FDNode child : children.values()) {
				child.computeTotals();
				totalIncome += child.totalIncome;
				totalUpkeep += child.totalUpkeep;
			}
		}
	}

	protected FDNode root = new FDNode();
	protected long timestamp;

	public MonthlyReport() {
		root.id = "root";
		root.name = "Monthly report";
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public FDNode getRoot() {
		return root;
	}

	/**
	 * Follows the path of node ids from the root, creating missing nodes on the way.
	 */
	public FDNode getNode(String ... path) {
		// With no path this returns the root. Because following a path creates the nodes along it,
		// looking up an unknown id adds empty nodes to the report.
		FDNode curr = root;
		for (String id : path) {
			curr = curr.getOrCreateChild(id);
		}
		return curr;
	}

	public FDNode getNode(FDNode parent, String id) {
		return parent.getOrCreateChild(id);
	}

	public void computeTotals() {
		root.computeTotals();
	}

	/**
	 * Describes the node the tooltip is shown for (the tooltip param, or the node's custom id
	 * looked up under the root): its name, and its income and upkeep including sub-entries.
	 */
	public TooltipCreator getMonthlyReportTooltip() {
		return new MonthlyReportNodeTooltip(this);
	}

	public static class MonthlyReportNodeTooltip implements TooltipCreator {
		protected MonthlyReport report;

		public MonthlyReportNodeTooltip(MonthlyReport report) {
			this.report = report;
		}

		public boolean isTooltipExpandable(Object tooltipParam) {
			return false;
		}

		public float getTooltipWidth(Object tooltipParam) {
			return 450f;
		}

		public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
			FDNode node = null;
			if (tooltipParam instanceof FDNode) {
				node = (FDNode) tooltipParam;
			} else if (tooltipParam instanceof String) {
				// A string is matched only against the root's direct children, and no node is
				// created.
				node = report.getRoot().getChild((String) tooltipParam);
			}
			if (node == null) return;

			// The totals are recomputed here, so the tooltip shows current figures for this node
			// and everything below it.
			node.computeTotals();
			float opad = 10f;
			Color h = Misc.getHighlightColor();
			if (node.name != null) {
				tooltip.addPara(node.name, 0f);
			}
			// A total of zero or below gets no line in the tooltip.
			if (node.totalIncome > 0) {
				tooltip.addPara("Income: %s", opad, h, Misc.getDGSCredits(node.totalIncome));
			}
			if (node.totalUpkeep > 0) {
				tooltip.addPara("Upkeep: %s", opad, Misc.getNegativeHighlightColor(), Misc.getDGSCredits(node.totalUpkeep));
			}
		}
	}
}
