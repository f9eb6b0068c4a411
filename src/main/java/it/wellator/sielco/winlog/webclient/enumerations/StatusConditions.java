/*
 * Fifteen status conditions; their ordinal numbers follow the declaration order, with NoCondition
 * as 0.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum StatusConditions {
	NoCondition,
	NoCommunication,
	Minore,
	Maggiore,
	MinoreUguale,
	MaggioreUguale,
	Uguale,
	Diverso,
	LogicAnd,
	BitwiseAnd,
	LogicOr,
	BitwiseOr,
	BitwiseXor,
	BitwiseUguale,
	DisabledDevice;
}
