package application.WomanCalendarLite.support.interfaces_and_superclasses;

import java.util.ArrayList;

import android.widget.RadioButton;

/**
 * A parameter chosen from a list of radio buttons. The buttons are kept in the order of their
 * rows, so the position of a row is the index of its button in the list.
 */
public class ParameterInterface {
	ArrayList<RadioButton> list=new ArrayList<RadioButton>();
	int checkPosition=-1;

	public void clearList(){
		list.clear();
	}
	public void addInList(RadioButton rb){
		list.add(rb);
	}
	public int getCheckPosition(){
		return checkPosition;
	}
	/**
	 * Checks the button of row p and unchecks every other button of the list.
	 */
	public void setCheckPosition(int p){
		checkPosition=p;
		for(int i=0;i<list.size();i++){
			list.get(i).setChecked(i==p);
		}
	}
}
