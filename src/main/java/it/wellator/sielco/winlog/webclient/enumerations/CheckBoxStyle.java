/*
 * Three check box looks: Standard, PushLike and RightBtn.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum CheckBoxStyle {
	Standard,
	PushLike,
	RightBtn;
}
