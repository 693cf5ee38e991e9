// Entry grammar of the workflow language; its rules come from imports/ExpressionParser.g.
parser grammar ApplicationParser;
options { tokenVocab=ExpressionLexer; output=AST; }
import ExpressionParser;
@header { package com.zoho.workengine.parser.grammar; }

application : workflow | functiondefinition ;
