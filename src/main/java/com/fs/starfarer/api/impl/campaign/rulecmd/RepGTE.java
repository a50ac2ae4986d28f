/*
 * Inherits all its behaviour from RepIsAtWorst and adds nothing.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

public class RepGTE extends RepIsAtWorst {

}
