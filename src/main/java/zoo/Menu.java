/*
 * Writes the static main menu: links to the other servlets by their mapped names, grouped under
 * three headings. It touches neither the database nor the session. The page is therefore the same
 * for every visitor, whether or not IndexAction has stored credentials. The last link leads back
 * to Index for a new connection.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Menu extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	PrintWriter out = res.getWriter();		
	// PrintWriter methods never throw IOException, so the catch below is reached only by an
	// unchecked exception.
	try {
	    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
	    out.println("<HTML>");
	    out.println("<HEAD>");
	    out.println("<TITLE>The Zoo (version of 08/04/2010) Menu </TITLE>");
	    out.println("<META NAME=\"GENERATOR\">");
	    out.println("</HEAD>");
	    out.println("<BODY>");
	    out.println("<H1> Welcome to the Zoo </H1>");
	    out.println("<H2> A few example (please observe behavior of each feature, then read the corresponding program) </H2>");
	    // Each href is relative and resolves against this page's URL, so the target servlets must
	    // be mapped in the same path as Menu.
	    out.println("<a href=\"Table\">Tables defined for the user currently connected</a><br>");
	    out.println("<a href=\"Scholl\"> Display cages guarded by Scholl</a><br>");
	    out.println("<a href=\"EmployeeDuty\"> Display cages assigned to an employee</a><br>");
	    out.println("<a href=\"Milou\"> Update : Milou got a ragging toothache (version 1, try this many times...)</a><br>");
	    out.println("<H2> Programs to be modified </H2>");
	    // The link targets are the GET pages; each of those writes a form that posts to its
	    // matching Action servlet.
	    out.println("<a href=\"AnimalDetails\"> Display details of an animal</a><br>");
	    out.println("<H2> Queries to be implemented </H2>");
	    out.println("<a href=\"EmptyCages\">Display empty cages</a><br>");
	    out.println("<a href=\"GuardsSupervisors\">Display employees who look after an animal</a><br>");
	    out.println("<a href=\"UpdateDisease\">Update: an animal got a disease</a><br>");
	    out.println("<a href=\"UpdateAssignment\">Update: change assignment of an employee</a><br>");
	    out.println("<a href=\"AddAnimal\">Add a new animal</a><br>");
	    out.println("<a href=\"Index\"> New Connection</a><br>");	    
	    out.println("</BODY>");
	    out.println("</HTML>"); 
	} catch (Exception e) {
	    out.println("<h1>Erreur de chargement</h1>");
	}
    }    
}
