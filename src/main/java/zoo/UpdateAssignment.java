/*
 * Builds a form listing every guard assignment from LesGardiens and every supervisor assignment
 * from LesResponsables in one drop-down, with a text field for the new number. Each option value
 * packs the role, the employee name and the current number, separated by semicolons.
 * UpdateAssignmentAction splits that value to pick the table and find the row. One Statement runs
 * both queries in turn. On failure a message is printed, but the new-value field and the buttons
 * are still written.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UpdateAssignment extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Update: change assignment of an employee</title></head>\n" +
                    "<body>\n");
	
	out.println("<FORM METHOD=\"post\" ACTION=\"UpdateAssignmentAction\">");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    Statement st = conn.createStatement();
	    out.println("<CENTER><P>Choose a record: <SELECT SIZE=1 name=record>");
	    ResultSet rs = st.executeQuery("select nome, nocage from LesGardiens");
	    while(rs.next()) {
		// Example: a guard N in cage 12 gives the value G;N;12 and the label "Guard: N, Cage: 12".
		out.println("<OPTION VALUE=\"G;" + rs.getString(1) + ";" + rs.getString(2) + "\">Guard: " + rs.getString(1) + ", Cage: " + rs.getString(2) + "</OPTION>");
	    }
	    rs.close();
	    // Reusing st is allowed because the first ResultSet was closed; a new executeQuery would
	    // close it anyway.
	    rs = st.executeQuery("select nome, noallee from LesResponsables");
	    while(rs.next()) {
		// The R prefix marks a supervisor row, and its third field is the path number noallee, not
		// a cage.
		out.println("<OPTION VALUE=\"R;" + rs.getString(1) + ";" + rs.getString(2) + "\">Supervisor: " + rs.getString(1) + ", Path: " + rs.getString(2) + "</OPTION>");
	    }
	    rs.close();
	    st.close();
	    conn.close();
	    out.println("</SELECT></P></center>");
	} catch (Exception e) {
	    out.println("Pas de connection");
	}
	// The new value is free text, sent as a cage number for guards or a path number for
	// supervisors.
	out.println("<BR><CENTER><P>Enter the new value:   \t<INPUT TYPE=\"text\" NAME=\"newvalue\"></P><br><INPUT TYPE=\"submit\" VALUE=\"OK\"> <input type=\"reset\" value=\"Reset\"></CENTER>");
	out.println("</FORM>");
	out.println("</BODY></HTML>");	
    }
}
